/*
 * A display-only list of the goods inside one order row. It reuses the item_o2o_sureorder layout
 * but binds only image, name, quantity, spec and price, with no click handling. The constructor is
 * package-private, and O2OOrderListAdapter builds a new instance for each order row it binds.
 */
package com.brilavik.client.ui.me.order.o2oorder.adapter;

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
import com.brilavik.client.ui.me.model.O2OOrderBean;
import com.brilavik.client.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * O2O订单产品列表适配器
 */
public class O2OOrderGoodsAdapter extends RecyclerView.Adapter<O2OOrderGoodsAdapter.ItemHolder> {

    private Context context;
    private ArrayList<O2OOrderBean.O2OGoodsBean> mData;

    O2OOrderGoodsAdapter(Context context, ArrayList<O2OOrderBean.O2OGoodsBean> data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_o2o_sureorder, parent, false);
        return new ItemHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        try {
            // The list is indexed directly and must be non-null. An empty list shows no rows.
            O2OOrderBean.O2OGoodsBean data = mData.get(position);
            GlideUtils.INSTANCE.showImg(data.goodsImgMaster,context,holder.goodsImgIv);
            holder.goodsNameTv.setText(data.goodsName);
            // Formatted the same way as the detail rows, so buyNum 2 with unit "份" gives "X2份".
            holder.goodsNumTv.setText("X" + data.buyNum + data.goodsUnit);
            DecimalFormat df = new DecimalFormat("0.00");
            holder.goodsSpecsTv.setText(TextUtils.isEmpty(data.goodsSpecs) ? "" : "规格：" + data.goodsSpecs);
            // Unlike the detail adapter there is no "元" suffix: a price of 8 shows "¥8.00".
            holder.goodsPriceTv.setText("¥"+df.format(data.goodsPrice));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView goodsImgIv;
        TextView goodsNameTv;
        TextView goodsSpecsTv;
        TextView goodsNumTv;
        TextView goodsPriceTv;

        ItemHolder(View itemView) {
            super(itemView);
            goodsImgIv = (ImageView) itemView.findViewById(R.id.iv_goodmsg_iv);
            goodsNameTv = (TextView) itemView.findViewById(R.id.tv_goods_name);
            goodsSpecsTv = (TextView) itemView.findViewById(R.id.tv_goods_spc);
            goodsNumTv = (TextView) itemView.findViewById(R.id.tv_goods_num);
            goodsPriceTv = (TextView) itemView.findViewById(R.id.tv_goods_money);
        }
    }

}
