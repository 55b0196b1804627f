/*
 * Lists logistics tracking entries, each showing its context text and time. Row styling is picked
 * by position alone. Whichever entry sits first in the list gets the pressed left icon and an
 * app-colored title, and every later row gets the normal icon and a grey title.
 */
package com.brilavik.client.adapter

import android.content.Context
import android.support.v4.content.ContextCompat

import com.brilavik.client.R
import com.brilavik.client.ui.me.model.TranslateBean
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class LogisticsListAdapter(mContext:Context,item_logistics_list:Int, list : ArrayList<TranslateBean.DataBean>): CommonAdapter<TranslateBean.DataBean>(mContext, item_logistics_list, list) {

    override fun convert(holder: ViewHolder, t: TranslateBean.DataBean, position: Int) {
        // Both branches set the icon, the title color and the text. That way a recycled row never
        // carries over the highlight it had at position 0.
        when(position){
            0 -> {
                holder.setImageDrawable(R.id.img_logistics_left,mContext.getDrawable(R.mipmap.logistics_list_left_press))
                holder.setTextColor(R.id.title_logistics_list, ContextCompat.getColor(mContext, R.color.app_color))
                holder.setText(R.id.title_logistics_list,t.context)
                holder.setText(R.id.time_logistics_list,t.time)
            }
            else -> {
                holder.setImageDrawable(R.id.img_logistics_left,mContext.getDrawable(R.mipmap.logistics_list_left_normal))
                holder.setTextColor(R.id.title_logistics_list, ContextCompat.getColor(mContext, R.color.c_666666))
                holder.setText(R.id.title_logistics_list,t.context)
                holder.setText(R.id.time_logistics_list,t.time)
            }
        }

    }

}
