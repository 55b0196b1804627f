/*
 * Reports exactly two rows whatever the data list holds. convert binds nothing, so each row shows
 * its layout as inflated.
 */
package com.brilavik.client.adapter

import android.content.Context

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class SearchRedpListAdapter(var context: Context, var item_searchredp: Int, datas: MutableList<String>) : CommonAdapter<String>(context, item_searchredp, datas) {
    override fun convert(holder: ViewHolder?, t: String?, position: Int) {

    }

    override fun getItemCount(): Int {
        return 2
    }
}
