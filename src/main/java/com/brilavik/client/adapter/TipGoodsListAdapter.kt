/*
 * Shows each priority-goods entry as a row with its image, name and price in ¥. Tapping a row
 * opens GoodsDetailActivity with that entry's goodsId as an extra and the intent type set to "1".
 */
package com.brilavik.client.adapter

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout

import com.brilavik.client.R
import com.brilavik.client.mvp.model.YouZhiModel
import com.brilavik.client.ui.mall.goods.GoodsDetailActivity
import com.brilavik.client.utils.GlideUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class TipGoodsListAdapter(
    var context: Context,
    var item: Int,
    var data: MutableList<YouZhiModel.DataBean.priorityGoodsVOBean>
) : CommonAdapter<YouZhiModel.DataBean.priorityGoodsVOBean>(context, item, data) {

    override fun convert(
        holder: ViewHolder,
        t: YouZhiModel.DataBean.priorityGoodsVOBean,
        position: Int
    ) {
        val img = holder.getView<ImageView>(R.id.goods_img)
        GlideUtils.showImg(t.goodsImgMaster,context,img)
        holder.setText(R.id.goods_name,t.goodsName)
        holder.setText(R.id.goods_price,"¥"+t.goodsPrice)
        // Captured at bind time, so the click opens the item this row showed when it was bound.
        var goodsId = t.goodsId
        val ll_good = holder.getView<LinearLayout>(R.id.ll_good)
        ll_good.setOnClickListener {
            val intent = Intent(mContext, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", goodsId)
            intent.type="1"
            mContext.startActivity(intent)
        }
    }

}
