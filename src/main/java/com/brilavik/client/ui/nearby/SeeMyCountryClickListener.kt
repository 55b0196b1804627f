/*
 * Click listener whose onClick does nothing for the tapped view.
 */
package com.brilavik.client.ui.nearby

import android.view.View

internal object SeeMyCountryClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
