/*
 * Binds logistics tracking entries to list rows, each showing the entry's context text and its
 * time. The row at position 0 gets the pressed marker icon and the app colour for its title, while
 * every later row gets the normal icon and a grey title.
 */
package com.brilavik.client.ui.me.order.b2corder.adapter

import android.content.Context

import com.brilavik.client.R
import com.brilavik.client.ui.me.model.TranslateBean
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class LogisticsListAdapter(mContext: Context, item_logistics_list: Int, list: ArrayList<TranslateBean.DataBean>) :
        CommonAdapter<TranslateBean.DataBean>(mContext, item_logistics_list, list) {
    /**
     * Both branches set the icon, the colour and both texts because rows are recycled: a view
     * first bound at position 0 can later show another position and must lose the highlighted
     * look.
     */
    override fun convert(holder: ViewHolder, t: TranslateBean.DataBean, position: Int) {
        if (position != 0) {
            holder.setImageDrawable(R.id.img_logistics_left, mContext.getDrawable(R.mipmap.logistics_list_left_normal))
            holder.setTextColor(R.id.title_logistics_list, mContext.resources.getColor(R.color.c_666666))
            holder.setText(R.id.title_logistics_list, t.context)
            holder.setText(R.id.time_logistics_list, t.time)
        } else {
            holder.setImageDrawable(R.id.img_logistics_left, mContext.getDrawable(R.mipmap.logistics_list_left_press))
            holder.setTextColor(R.id.title_logistics_list, mContext.resources.getColor(R.color.app_color))
            holder.setText(R.id.title_logistics_list, t.context)
            holder.setText(R.id.time_logistics_list, t.time)
        }
    }

}
