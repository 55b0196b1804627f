/*
 * Shows each sent red packet with its send time, its price after a yuan sign, and a label for its
 * kind.
 */
package com.brilavik.client.adapter

import android.annotation.SuppressLint
import android.content.Context

import com.brilavik.client.R
import com.brilavik.client.mvp.model.SendRedPackageListModel
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.SimpleDateFormat
import java.util.Date

class RedPackageAdapter(mContext: Context, item_send_red_package: Int, redPackageList: List<SendRedPackageListModel.DataBean.ListBean>) :
        CommonAdapter<SendRedPackageListModel.DataBean.ListBean>(mContext, item_send_red_package, redPackageList) {
    @SuppressLint("SimpleDateFormat")
    override fun convert(holder: ViewHolder, t: SendRedPackageListModel.DataBean.ListBean, position: Int) {

        // create_time is converted with toLong and treated as epoch milliseconds. The pattern
        // formats it in the default locale and time zone.
        holder.setText(R.id.send_time, SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(Date(t.create_time.toLong())).toString())
        holder.setText(R.id.name_price, "\u00A5" + t.price)

        // Only red_attribute 0 is labelled as an ordinary red packet; every other value gets the
        // lucky red packet label.
        if (t.red_attribute == 0) {
            holder.setText(R.id.name_red_package, "普通红包")
        } else {
            holder.setText(R.id.name_red_package, "手气红包")
        }
    }
}
