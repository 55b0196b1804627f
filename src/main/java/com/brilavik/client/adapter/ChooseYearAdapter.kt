/*
 * Shows each Int from the years list as text in the tv_years view of its row.
 */
package com.brilavik.client.adapter

import android.content.Context
import com.brilavik.client.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ChooseYearAdapter(mContext: Context, item_only_text: Int, years: ArrayList<Int>) :
    CommonAdapter<Int>(mContext, item_only_text, years) {
    override fun convert(holder: ViewHolder, t: Int?, position: Int) {
        // A null entry prints as the text "null", because toString is called on the nullable Int.
        holder.setText(R.id.tv_years, t.toString())
    }
}
