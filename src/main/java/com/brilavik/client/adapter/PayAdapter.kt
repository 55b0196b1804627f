/*
 * Shows a list of payment-method names, one per row. Each row's icon is chosen by its position:
 * pay_cash for 0, pay_zhifubao for 1 and pay_wechat for 2. Row taps are passed, with the row's
 * view and position, to a listener set through setItemClickListener.
 */
package com.brilavik.client.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brilavik.client.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class PayAdapter(var context: Context, layoutId: Int, datas: MutableList<String>) : CommonAdapter<String>(context, layoutId, datas) {
   var itemClick: ItemClick? = null
    override fun convert(holder: ViewHolder?, t: String?, position: Int) {
        if (holder != null) {
            val pay_icon = holder.getView<ImageView>(R.id.pay_icon)
            val pay_kind: TextView = holder.getView(R.id.pay_kind)
            val ll_payitem = holder.getView<LinearLayout>(R.id.ll_payitem)
            // The label is read from the backing list by position, not from t.
            pay_kind.text = getDatas()[position]
            // itemClick is read when the tap happens, so a listener set after binding still
            // receives it. If none is set, taps are ignored.
            ll_payitem.setOnClickListener {
                if (itemClick!=null) itemClick!!.OnItemClick(holder.itemView, position)
            }
            // Positions above 2 leave the icon's background as it was.
            when (position) {
                0 -> pay_icon.background = context.getDrawable(R.mipmap.pay_cash)
                1 -> pay_icon.background = context.getDrawable(R.mipmap.pay_zhifubao)
                2 -> pay_icon.background = context.getDrawable(R.mipmap.pay_wechat)
            }
        }
    }
    interface ItemClick {
        fun OnItemClick(v: View,position:Int)
    }

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

}
