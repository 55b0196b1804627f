/*
 * Inflates rows of the given layout for a list of strings but sets nothing on them, so every row
 * shows the layout exactly as inflated.
 */
package com.brilavik.client.adapter

import android.content.Context

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class RecommendAdapter(var context: Context, layoutId: Int, datas: List<String>) : CommonAdapter<String>(context, layoutId, datas) {
    override fun convert(holder: ViewHolder?, t: String?, position: Int) {

    }
}
