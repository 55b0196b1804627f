/*
 * Feeds refund rows to a RecyclerView through CommonAdapter: convert runs for each bound row and
 * copies one DataBean into its views, loading the picture through GlideUtils.
 */
package com.brilavik.client.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.brilavik.client.R;
import com.brilavik.client.mvp.model.BackMoneyListModel;
import com.brilavik.client.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * Refund order rows (goods picture, name, spec, count and refund state) in the item_backmoney
 * layout. It starts with an empty list.
 */
public class DrawBackOrderAdapter extends CommonAdapter<BackMoneyListModel.DataBean> {

    public DrawBackOrderAdapter(Context context) {
        // The layout is fixed here and the list starts empty, so no rows show until data is
        // supplied.
        super(context, R.layout.item_backmoney, new ArrayList<BackMoneyListModel.DataBean>());
    }

    @Override
    protected void convert(ViewHolder holder, BackMoneyListModel.DataBean bean, int position) {
        ImageView goodsImg = holder.getView(R.id.goods_img);
        GlideUtils.INSTANCE.showImg(bean.getGoodsImgMaster(), mContext, goodsImg);
        holder.setText(R.id.goods_title, bean.getGoodsName());
        holder.setText(R.id.goods_size, bean.getGoodsSpecs());
        // The count gets an X prefix: a refund number of 2 shows as X2.
        holder.setText(R.id.goods_num, "X" + bean.getRefundNum());
        int status = bean.getRefundStatus();
        // Status 13 shows the refund-success text, 12 shows the refused text, and every other
        // value, 0 included, shows the in-progress text.
        holder.setText(R.id.back_status, status == 13 ? "退款成功" : status == 12 ? "退款被拒绝" : "退款中");
    }
}
