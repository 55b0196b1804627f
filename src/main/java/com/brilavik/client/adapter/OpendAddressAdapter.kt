/*
 * Lists opened cities, putting each city's localName into the row's text view.
 */
package com.brilavik.client.adapter

import android.content.Context

import com.brilavik.client.R
import com.brilavik.client.bean.KtCityBean
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.util.ArrayList

/**
 * 已开通城市列表 Adapter
 */
class OpendAddressAdapter(var mContext: Context, var item_text: Int, var list: ArrayList<KtCityBean.DataBean>) : CommonAdapter<KtCityBean.DataBean>(mContext, item_text, list) {
    override fun convert(holder: ViewHolder?, t: KtCityBean.DataBean?, position: Int) {
        // A null holder skips binding. A non-null holder with a null item throws
        // NullPointerException from the !! assertion.
        holder?.setText(R.id.tv_opened_address,t!!.localName)
    }
}
