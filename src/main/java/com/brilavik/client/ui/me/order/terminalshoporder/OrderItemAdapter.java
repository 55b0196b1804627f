/*
 * Shows the goods of one order as compact rows inside each order card of the order list. It uses
 * the same row layout as the detail adapter but has no action buttons or callbacks.
 */
package com.brilavik.client.ui.me.order.terminalshoporder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.me.model.O2OOrderBean;
import com.brilavik.client.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ItemHolder> {
    private Context context;
    /**
     * The caller's list is used directly, and the row count follows its size.
     */
    private ArrayList<O2OOrderBean.O2OGoodsBean> mData;

    OrderItemAdapter(Context context, ArrayList<O2OOrderBean.O2OGoodsBean> mData) {
        this.context = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_o2o_sureorder, viewGroup, false);
        return  new ItemHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        try {
                O2OOrderBean.O2OGoodsBean bean = mData.get(position);
                GlideUtils.INSTANCE.showImg(bean.goodsImgMaster, context, holder.goodsImgIv);
                holder.goodsNameTv.setText(bean.goodsName);
                holder.goodsNumTv.setText("X" + bean.buyNum + bean.goodsUnit);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                holder.goodsSpecsTv.setText(TextUtils.isEmpty(bean.goodsSpecs) ? "" : "规格：" + bean.goodsSpecs);
                // The price is formatted to two decimals, so 8 becomes ¥8.00.
                holder.goodsPriceTv.setText("¥" + decimalFormat.format(bean.goodsPrice));
                // Replaces the labelled spec text set just above, so the row shows the bare spec
                // text, or nothing when the spec is null or empty.
                holder.goodsSpecsTv.setText(TextUtils.isEmpty(bean.goodsSpecs) ? "" : bean.goodsSpecs);
        } catch (Exception e) {
            // Binding errors are printed, and the row stays as far as it got.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, because its size is read here
        // directly.
        return mData.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        ImageView goodsImgIv;
        TextView goodsNameTv;
        TextView goodsSpecsTv;
        TextView goodsNumTv;
        TextView goodsPriceTv;

         ItemHolder(@NonNull View itemView) {
            super(itemView);
             goodsImgIv = itemView.findViewById(R.id.iv_goodmsg_iv);
             goodsNameTv = itemView.findViewById(R.id.tv_goods_name);
             goodsSpecsTv = itemView.findViewById(R.id.tv_goods_spc);
             goodsNumTv = itemView.findViewById(R.id.tv_goods_num);
             goodsPriceTv = itemView.findViewById(R.id.tv_goods_money);
        }
    }
}
