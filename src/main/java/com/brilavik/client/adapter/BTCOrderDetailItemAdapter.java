/*
 * Shows the goods of one order as item_order_store rows, one row for each GoodsBean in mAl. The
 * list comes from the two-argument constructor or from the private setData, which also redraws
 * every row. Binding copies name, spec, price and quantity into the row and loads the picture
 * through GlideUtils when its URL is non-empty. With no list, the adapter reports zero rows.
 */
package com.brilavik.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.brilavik.client.R;
import com.brilavik.client.bean.GoodsOrderBean;
import com.brilavik.client.utils.GlideUtils;

import java.util.ArrayList;

/**
 * 订单详情的 item
 */
public class BTCOrderDetailItemAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Leaves mAl null, so the adapter shows no rows until a list is supplied.
     */
    public BTCOrderDetailItemAdapter(Context content) {
        this.context = content;
    }

    private ArrayList<GoodsOrderBean.GoodsBean> mAl;

    public BTCOrderDetailItemAdapter(Context context, ArrayList<GoodsOrderBean.GoodsBean> mAl) {
        this.context = context;
        this.mAl = mAl;

    }

    /**
     * Replaces the whole list and redraws every row. Being private, it can only be called from
     * inside this class.
     */
    private void setData(ArrayList<GoodsOrderBean.GoodsBean> mAl){
        this.mAl = mAl;
        notifyDataSetChanged();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_order_store, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(mAl != null){
            GoodsOrderBean.GoodsBean goodsBean = mAl.get(position);
            if(goodsBean != null){
                String goodsPicStr = goodsBean.getGoodsPicStr();
                String goodsName = goodsBean.getGoodsName();
                String goodsSpc = goodsBean.getGoodsSpc();
                String goodsPrice = goodsBean.getGoodsPrice();
                String goodsNum = goodsBean.getGoodsNum();
                ((ItemHolder)holder).tv_goods_name.setText(goodsName);
                ((ItemHolder)holder).tv_goods_spc.setText(goodsSpc);
                ((ItemHolder)holder).tv_money.setText(goodsPrice);
                ((ItemHolder)holder).tv_goods_num.setText(goodsNum);
                // An empty URL skips loading, so the ImageView keeps whatever it showed before.
                if(!StringUtil.isEmpty(goodsPicStr)){
                    if(((ItemHolder)holder).iv_goodmsg_iv != null){
                        GlideUtils.INSTANCE.showImg(goodsPicStr,context,((ItemHolder)holder).iv_goodmsg_iv);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, for example after the one-argument constructor.
        return mAl != null ? mAl.size() : 0;
    }

    /**
     * Caches the five views of item_order_store so binding avoids repeated lookups.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tv_money;
        private TextView tv_goods_spc;
        private TextView tv_goods_name;
        private TextView tv_goods_num;
        private ImageView iv_goodmsg_iv;
        public ItemHolder(View itemView) {
            super(itemView);
            tv_money = (TextView) itemView.findViewById(R.id.tv_goods_money);
            tv_goods_spc = (TextView) itemView.findViewById(R.id.tv_goods_spc);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_num = (TextView) itemView.findViewById(R.id.tv_goods_num);
            iv_goodmsg_iv = (ImageView) itemView.findViewById(R.id.iv_goodmsg_iv);
        }
    }
}
