/*
 * Puts each string of the list into the row's TextView. It reads the string from datas at the
 * bound position rather than from t, and the cast throws if the view with that id is not a
 * TextView.
 */
package com.brilavik.client.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.brilavik.client.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class O2OStrListAdapter(var context: Context, layoutId: Int, datas: List<String>) : CommonAdapter<String>(context, layoutId, datas) {
    override fun convert(holder: ViewHolder, t: String?, position: Int) {
        val tv = holder.getView<View>(R.id.tv_oto_inner_text) as TextView
        tv.text = datas[position]
    }
}
