/*
 * Dismisses the PopupWindow it was given whenever the clicked view is tapped.
 */
package com.brilavik.client.ui.nearby

import android.view.View
import android.widget.PopupWindow

internal class CancelClickListener(private val popupWindow: PopupWindow ) : View.OnClickListener {
    override fun onClick(v: View) {
        popupWindow.dismiss()
    }

}
