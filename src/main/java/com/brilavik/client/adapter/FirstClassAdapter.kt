/*
 * RecyclerView adapter over strings that shows a rounded image in each row's img_class view.
 */
package com.brilavik.client.adapter

import android.content.Context
import android.widget.ImageView

import com.brilavik.client.R
import com.brilavik.client.utils.GlideUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class FirstClassAdapter(c: Context, layoutId: Int, datas: List<String>) : CommonAdapter<String>(c, layoutId, datas){

    var context = c

    override fun convert(holder: ViewHolder, s: String, position: Int) {

        val imgView = holder.getView<ImageView>(R.id.img_class)
        // Every row loads this same fixed URL, and the item string s is not used.
        GlideUtils.showRoundImg("http://img.qinxue.com/tutorials/0/212-big.jpg",context, imgView)
    }

}
