/*
 * Shows GoodsBean items as rows with an image loaded through ImageLoadUtils, the name and a price
 * prefixed with the currency sign.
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

class GoodsListAdapter(context: Context, layoutId: Int, datas: List<GoodsBean>) : CommonAdapter<GoodsBean>(context, layoutId, datas) {


    var context :Context = context

    override fun convert(holder: ViewHolder, t: GoodsBean?, position: Int) {

        val iv = holder.getView<ImageView>(R.id.item_goodslist_iv)
        val nameTv = holder.getView<TextView>(R.id.goods_name_tv)
        val price =holder.getView<TextView>(R.id.goods_price_tv)
        // The item is read again from getDatas() by position instead of using t. A null list or
        // null item leaves the row's views unchanged from their last use.
        if(getDatas() != null ){
      val item = getDatas().get(position)

      if(item != null ){
          ImageLoadUtils.setImageForError(context,iv,item.goodsImgMaster)
          nameTv.setText(item.goodsName)
          price.setText("￥"+item.goodsPrice)
      }

        }
    }

}
