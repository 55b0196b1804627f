/*
 * Binds WelfareOrderVO entries into activity cards: the title image through GlideUtils, a state
 * badge, the title, the participant count and the deadline formatted as a date. Everything happens
 * in convert, one item at a time.
 */
package com.brilavik.client.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.brilavik.client.R
import com.brilavik.client.ui.service.model.WelfareOrderVO
import com.brilavik.client.utils.GlideUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CommonwealActivityAdapter(context: Context, layoutId: Int, datas: List<WelfareOrderVO>) : CommonAdapter<WelfareOrderVO>(context,layoutId,datas) {
    var context: Context = context

    @SuppressLint("SetTextI18n")
    override fun convert(holder: ViewHolder, t: WelfareOrderVO?, position: Int) {
        // A new formatter is built on every bind. Locale.US keeps the digits and the
        // year/month/day slash pattern independent of the device language.
        val sdf =  SimpleDateFormat("yyyy/MM/dd", Locale.US)
        GlideUtils.showImg(t?.welfareTitleImg,context,holder.getView(R.id.img_commonweal_list))
        // Only states "3" and "4" set a badge. Any other value leaves the ImageView background as
        // it was, so a recycled row can still show the previous item's badge.
        if ("3" == t?.welfareState){
            holder.getView<ImageView>(R.id.join_state_iv).setBackgroundResource(R.mipmap.activity_doing)
        }else if ("4" ==t?.welfareState){
            holder.getView<ImageView>(R.id.join_state_iv).setBackgroundResource(R.mipmap.activity_done)
        }

        holder.getView<TextView>(R.id.item_title).setText(t?.welfareTitle)

        holder.getView<TextView>(R.id.apply_tv).setText(t?.peopleCounting.toString()+"人")
        // deadline is read as epoch milliseconds by Date(long) and rendered in the device's
        // default time zone.
        val date =  sdf.format(Date(t!!.deadline))
        holder.getView<TextView>(R.id.activity_time_tv).setText("活动时间："+date)
    }

}
