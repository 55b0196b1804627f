/*
 * Fills each goods row with its image, name and price. The image goes through ImageLoadUtils'
 * error-aware loader, and the price is shown after a yuan sign.
 */
package com.brilavik.client.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.bean.GoodsBean
import com.brilavik.client.utils.ImageLoadUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class GoodsList1Adapter(c: Context, layoutId: Int, datas: List<GoodsBean>) : CommonAdapter<GoodsBean>(c, layoutId, datas){
    var context = c
    override fun convert(holder: ViewHolder, t: GoodsBean?, position: Int) {
        var goodMainIcon:ImageView= holder.getView(R.id.item_goodslist_iv)
        var tv_name:TextView= holder.getView(R.id.goods_name_tv)
        var tv_price:TextView= holder.getView(R.id.goods_price_tv)

        // The bean is read from datas by position rather than from t. If datas or the bean is
        // null, the row's views keep whatever they showed before.
        datas?.let {
            var bean = it[position]

            bean?.let {

                ImageLoadUtils.setImageForError(context,goodMainIcon,bean.goodsImgMaster)
                tv_name.text=bean.goodsName
                // A goodsPrice of 12.5 displays as ￥12.5.
                tv_price.text="￥"+bean.goodsPrice
            }

        }
    }

}
