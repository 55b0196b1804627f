/*
 * Binds the goods lines shown inside an order list entry, using the same row layout as
 * B2COrderDetailAdapter. Each row shows image, name, quantity with unit, specs and price to two
 * decimals. There are no buttons or click handling, so rows are display-only.
 */
package com.brilavik.client.ui.me.order.b2corder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.me.model.B2COrderBean;
import com.brilavik.client.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderListGoodsAdapter extends RecyclerView.Adapter<OrderListGoodsAdapter.ItemHolder> {

    private Context context;
    /**
     * Held by reference; the caller notifies the adapter after changing it.
     */
    private ArrayList<B2COrderBean.OrderGoodsBean> mData;

    public OrderListGoodsAdapter(Context context, ArrayList<B2COrderBean.OrderGoodsBean> data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_o2o_sureorder, parent, false);
        return new ItemHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        // Any exception while binding is printed and swallowed, leaving the row partly filled.
        try {
            final B2COrderBean.OrderGoodsBean goodBean = mData.get(position);
            GlideUtils.INSTANCE.showImg(goodBean.goodsImgMaster, context, holder.goodsImgIv);
            holder.goodsNameTv.setText(goodBean.goodsName);
            // buyNum 1 with unit "盒" shows "X1盒".
            holder.goodsNumTv.setText("X" + goodBean.buyNum + goodBean.goodsUnit);
            DecimalFormat df = new DecimalFormat("0.00");
            holder.goodsSpecsTv.setText(TextUtils.isEmpty(goodBean.goodsSpecs) ? "" : "规格：" + goodBean.goodsSpecs);
            // A price of 9.9 shows "¥9.90元".
            holder.goodsPriceTv.setText("¥" + df.format(goodBean.goodsPrice) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up only the five display views; this adapter never looks up or changes the layout's
     * action buttons.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView goodsImgIv;
        TextView goodsNameTv;
        TextView goodsSpecsTv;
        TextView goodsNumTv;
        TextView goodsPriceTv;

        ItemHolder(View itemView) {
            super(itemView);
            goodsImgIv = itemView.findViewById(R.id.iv_goodmsg_iv);
            goodsNameTv = itemView.findViewById(R.id.tv_goods_name);
            goodsSpecsTv = itemView.findViewById(R.id.tv_goods_spc);
            goodsNumTv = itemView.findViewById(R.id.tv_goods_num);
            goodsPriceTv = itemView.findViewById(R.id.tv_goods_money);
        }
    }
}
