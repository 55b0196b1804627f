/*
 * Binds the goods lines of one order into a nested list, and B2COrderAllFragment creates one per
 * order row over that order's orderDetail. Each item shows the image, name, quantity with unit,
 * specs and a price with two decimals.
 */
package com.brilavik.client.ui.me.order.shoporder;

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

public class OrderGoodsAdapter extends RecyclerView.Adapter<OrderGoodsAdapter.ItemHolder>  {
    private Context context;
    private ArrayList<B2COrderBean.OrderGoodsBean> mData;

    /**
     * Keeps the given list reference, and getItemCount reads its size directly.
     */
    OrderGoodsAdapter(Context context, ArrayList<B2COrderBean.OrderGoodsBean> data){
        this.context=context;
        this.mData=data;
    }
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_o2o_sureorder,parent, false);
        return new ItemHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Any exception while binding an item is printed and swallowed, leaving that row partly
        // filled instead of crashing the list.
        try {
            B2COrderBean.OrderGoodsBean orderGoodsBean = mData.get(position);
            GlideUtils.INSTANCE.showImg(orderGoodsBean.goodsImgMaster, context, holder.goodsImgIv);
            holder.goodsNameTv.setText(orderGoodsBean.goodsName);
            // Quantity is followed by the unit with no space, e.g. buyNum 2 and unit "件" give
            // "X2件".
            holder.goodsNumTv.setText("X" + orderGoodsBean.buyNum + orderGoodsBean.goodsUnit);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            holder.goodsSpecsTv.setText(TextUtils.isEmpty(orderGoodsBean.goodsSpecs) ? "" : "规格：" + orderGoodsBean.goodsSpecs);
            // For example, a goodsPrice of 9.9 renders as "￥9.90元".
            holder.goodsPriceTv.setText("￥" + decimalFormat.format(orderGoodsBean.goodsPrice) + "元");
            holder.goodsSpecsTv.setText(TextUtils.isEmpty(orderGoodsBean.goodsSpecs) ? "" : orderGoodsBean.goodsSpecs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the five item views once per inflated row, so binding does not search for them
     * again.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView goodsImgIv;
        TextView goodsNameTv;
        TextView goodsSpecsTv;
        TextView goodsNumTv;
        TextView goodsPriceTv;
        ItemHolder(View itemView){
            super(itemView);
            goodsImgIv = itemView.findViewById(R.id.iv_goodmsg_iv);
            goodsNameTv = itemView.findViewById(R.id.tv_goods_name);
            goodsSpecsTv = itemView.findViewById(R.id.tv_goods_spc);
            goodsNumTv = itemView.findViewById(R.id.tv_goods_num);
            goodsPriceTv = itemView.findViewById(R.id.tv_goods_money);
        }
    }
}
