/*
 * Binds each B2CGoodsClassVo into a product row: the master image through GlideUtils, the name, a
 * price with two decimals, a monthly-sales line with a unit, and a badge background chosen from
 * gtVal. The CommonAdapter base calls convert for each visible position with a holder built from
 * the layoutId passed to the constructor.
 */
package com.brilavik.client.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.brilavik.client.R
import com.brilavik.client.ui.mall.model.B2CGoodsClassVo
import com.brilavik.client.utils.GlideUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.text.DecimalFormat

class B2CGoodsListAdapter(context: Context, layoutId: Int, data: List<B2CGoodsClassVo>) : CommonAdapter<B2CGoodsClassVo>(context, layoutId, data) {
    
    

    var context :Context = context

    @SuppressLint("SetTextI18n")
    override  fun convert(holder: ViewHolder?, t: B2CGoodsClassVo?, position: Int) {

            GlideUtils.showImg(t?.goodsImgMaster,context,holder!!.getView(R.id.item_goodslist_iv)
            )
            val nameTv = holder.getView<TextView>(R.id.goods_name_tv)

            // When goodsName is null or empty the TextView is not touched, so a recycled row keeps
            // the text it showed before.
            if (!TextUtils.isEmpty(t?.goodsName)){

                nameTv.setText(t?.goodsName)}
            val price =holder.getView<TextView>(R.id.goods_price_tv)
            val df =  DecimalFormat("0.00")

            // A null or empty goodsPrice is formatted as 0.00; otherwise the string is parsed with
            // toFloat, so "12.5" shows as ¥12.50 and a non-numeric string throws
            // NumberFormatException.
            price.setText("¥"+df.format( if(TextUtils.isEmpty(t?.goodsPrice)) 0.00f else t?.goodsPrice?.toFloat()))
            val sales= holder.getView<TextView>(R.id.sale_num_tv)
            // An empty or null goodsUnit falls back to the fixed suffix; saleNum is concatenated
            // as it is.
            sales.setText("月销量"+(t?.saleNum)+(if(TextUtils.isEmpty(t!!.goodsUnit)) "件" else t!!.goodsUnit))
            var goods_flag_tv = holder.getView<ImageView>(R.id.goods_flag_tv)
             // Only "2", "3" and "4" pick drawables; "1", null and any other value all get a plain
             // white background.
             when(t?.gtVal){
                "1"->{
                    goods_flag_tv.setBackgroundResource(R.color.white)
                }
                "2"->{//生鲜
                    goods_flag_tv.setBackgroundResource(R.drawable.shengxian)
                }
                 "3"->{
                     goods_flag_tv.setBackgroundResource(R.drawable.xinpin)
                 }
                 "4"->{
                     goods_flag_tv.setBackgroundResource(R.drawable.miaosha)
                 }
                else ->{
                    goods_flag_tv.setBackgroundResource(R.color.white)
                }
            }

    }


}
