/*
 * Fills shop-home goods cells with a name, a price passed through SkuBo.setFormatPrice and an
 * image loaded through GlideUtils. Every view access goes through safe calls, so a null holder
 * binds nothing.
 */
package com.brilavik.client.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.brilavik.client.R
import com.brilavik.client.bean.GoodsBean
import com.brilavik.client.ui.mall.cart.SkuBo
import com.brilavik.client.utils.GlideUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.util.ArrayList

class GoodsListShspHomeAdapter(mContext: Context, item_shop_home: Int, goodsList: ArrayList<GoodsBean>) : CommonAdapter<GoodsBean>(mContext, item_shop_home, goodsList) {
    override fun convert(holder: ViewHolder?, t: GoodsBean?, position: Int) {
        holder?.getView<TextView>(R.id.item_rightgood_name)?.setText(t?.goodsName)
        val priceTv = holder?.getView<TextView>(R.id.item_rightgood_price)
        // The raw price string is written first, and then the same string and the TextView go to
        // SkuBo.setFormatPrice. If t or its price is null, the string is "null".
        priceTv?.setText(t?.goodsPrice.toString())
        SkuBo.setFormatPrice(t?.goodsPrice.toString(), priceTv)
        holder?.getView<ImageView>(R.id.img_goods_item)?.let {
            // mContext here is the base adapter's field, because the constructor parameter is not
            // declared as a property.
            GlideUtils.showImg(t?.goodsImgMaster,mContext,it)
        }
    }
}
