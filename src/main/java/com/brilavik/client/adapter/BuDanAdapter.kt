/*
 * RecyclerView adapter over a list of strings whose convert binds nothing, so each row shows its
 * layout unchanged.
 */
package com.brilavik.client.adapter

import android.content.Context

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class BuDanAdapter(c: Context, layoutId: Int, datas: List<String>) : CommonAdapter<String>(c, layoutId, datas){
    var context = c

    override fun convert(holder: ViewHolder, t: String?, position: Int) {

    }
}
