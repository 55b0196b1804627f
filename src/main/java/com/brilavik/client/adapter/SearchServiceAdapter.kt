/*
 * Binds each string in the list to the tv_opened_address text of the item_text layout, one row per
 * string.
 */
package com.brilavik.client.adapter

import android.content.Context

import com.brilavik.client.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class SearchServiceAdapter(mContext: Context, item_text: Int, list: java.util.ArrayList<String>) : CommonAdapter<String>(mContext, item_text, list) {
    override fun convert(holder: ViewHolder, t: String?, position: Int) {
        holder.setText(R.id.tv_opened_address, t)
    }
}
