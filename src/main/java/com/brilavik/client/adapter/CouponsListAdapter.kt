/*
 * Renders discount coupons: the background and a sign icon depend on isGet, followed by the price,
 * the shop name, the coupon name and a validity range built from the begin and end timestamps.
 */
package com.brilavik.client.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brilavik.client.R
import com.brilavik.client.ui.mall.model.DiscountRedPacketVo
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.text.SimpleDateFormat
import java.util.Date

class CouponsListAdapter(mContext: Context, item_couponspoint_blue: Int, list: java.util.ArrayList<DiscountRedPacketVo.DiscountRedPacket>) : CommonAdapter<DiscountRedPacketVo.DiscountRedPacket>(mContext,item_couponspoint_blue,list) {
    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: ViewHolder,
        t: DiscountRedPacketVo.DiscountRedPacket,
        position: Int
    ) {
       // Both this line and the next test isGet against "0". A value of "0" gives the coupon_two
       // background with sign_iv hidden, and any other value, null included, gives coupon with the
       // sign visible.
       holder.getView<RelativeLayout>(R.id.hb_bg_rl).setBackgroundResource(if ("0"==t.isGet)  R.mipmap.coupon_two else R.mipmap.coupon)
        holder.getView<ImageView>(R.id.sign_iv).setVisibility(if(t.isGet == "0") View.GONE else View.VISIBLE)

        // The price is appended after the currency sign as it is, with no rounding or formatting.
        holder.getView<TextView>(R.id.price_tv).setText("￥"+t.price)
        holder.getView<TextView>(R.id.store).setText(t.shop_name)
        holder.getView<TextView>(R.id.textView7).setText(t.name)
        val endTime = holder.getView<TextView>(R.id.end_time_tv)
        // Both times are epoch milliseconds, formatted with a dotted year.month.day pattern in the
        // default locale and time zone and joined as begin-end.
        val end_time = SimpleDateFormat("yyyy.MM.dd").format(Date(t.end_time))
        val begin_time = SimpleDateFormat("yyyy.MM.dd").format(Date(t.begin_time))
        endTime.setText("使用期限:"+begin_time+"-"+end_time)
    }
}
