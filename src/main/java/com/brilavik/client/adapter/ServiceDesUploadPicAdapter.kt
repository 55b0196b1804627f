/*
 * The row count follows the size of the backing list. convert sets nothing, so each row shows only
 * its inflated layout.
 */
package com.brilavik.client.adapter

import android.content.Context

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ServiceDesUploadPicAdapter(var context: Context, layoutId: Int, datas: MutableList<String>) : CommonAdapter<String>(context, layoutId, datas) {
    override fun convert(holder: ViewHolder?, t: String?, position: Int) {


    }

    override fun getItemCount(): Int {
        return getDatas().size
    }
}
