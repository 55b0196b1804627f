/*
 * Binds the goods lines of one O2O order into item_o2o_sureorder rows, showing image, name,
 * quantity with unit, two-decimal price and spec. Each item's state code picks the label of an
 * action button. Taps on the action and refund labels are passed, with the row position, to the
 * IDoOrder listener set through setiDoOrder. The listener is read at click time, so it can be set
 * after the adapter is attached. Tapping the row itself opens GoodsDetailActivity for that item's
 * goodsId.
 */
package com.brilavik.client.ui.me.order.o2oorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.mall.goods.GoodsDetailActivity;
import com.brilavik.client.ui.me.model.O2OOrderBean;
import com.brilavik.client.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 订单详情适配器
 */
public class O2OOrderDetailAdapter extends RecyclerView.Adapter<O2OOrderDetailAdapter.ItemHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, so changes to it show only after the caller notifies
     * the adapter.
     */
    private ArrayList<O2OOrderBean.O2OGoodsBean> mData;

    public O2OOrderDetailAdapter(Context context, ArrayList<O2OOrderBean.O2OGoodsBean> data) {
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
    public void onBindViewHolder(ItemHolder holder, final int position) {
        try {
            // The item is final so the row click listener below can read its goodsId.
            final O2OOrderBean.O2OGoodsBean data = mData.get(position);
            GlideUtils.INSTANCE.showImg(data.goodsImgMaster,context,holder.goodsImgIv);
            holder.goodsNameTv.setText(data.goodsName);
            // Count and unit are joined with no space, so buyNum 3 with unit "件" shows "X3件".
            holder.goodsNumTv.setText("X" + data.buyNum+data.goodsUnit);
            // Always two decimals: 12.5 becomes "12.50" and 0 becomes "0.00", with the "¥" prefix
            // and "元" suffix added around it.
            DecimalFormat df = new DecimalFormat("0.00");
            holder.goodsPriceTv.setText("¥"+df.format(data.goodsPrice)+"元");
            holder.goodsSpecsTv.setText(TextUtils.isEmpty(data.goodsSpecs) ? "" : "规格：" + data.goodsSpecs);

            // The action container is made visible on every bind, and the switch below then sets
            // its two labels, because holders are recycled between rows.
            holder.doRl.setVisibility(View.VISIBLE);
            // State 1 shows "去评价" and state 2 shows "去追评". Any other state hides the action label.
            // The refund label is set to GONE in every branch.
            switch (data.state) {
                case 1:
                    holder.doTv.setVisibility(View.VISIBLE);
                    holder.doTv.setText("去评价");
                    holder.refundTv.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.doTv.setVisibility(View.VISIBLE);
                    holder.doTv.setText("去追评");
                    holder.refundTv.setVisibility(View.GONE);
                    break;
                default:
                    holder.doTv.setVisibility(View.GONE);
                    holder.refundTv.setVisibility(View.GONE);
                    break;
            }

            // Listeners are replaced on each bind, so a recycled holder reports the position it
            // was last bound to.
            holder.doTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iDoOrder != null) {
                        iDoOrder.doOrder(position);
                    }
                }
            });

            holder.refundTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(iDoOrder !=null){
                        iDoOrder.refun(position);
                    }
                }
            });



            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, GoodsDetailActivity.class);
                    intent.setType("2");
                    intent.putExtra("goodsId", data.goodsId);
                    context.startActivity(intent);
                }
            });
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
        TextView doTv;
        TextView refundTv;
        RelativeLayout doRl;

        ItemHolder(View itemView) {
            super(itemView);
            goodsImgIv = (ImageView) itemView.findViewById(R.id.iv_goodmsg_iv);
            goodsNameTv = (TextView) itemView.findViewById(R.id.tv_goods_name);
            goodsSpecsTv = (TextView) itemView.findViewById(R.id.tv_goods_spc);
            goodsNumTv = (TextView) itemView.findViewById(R.id.tv_goods_num);
            goodsPriceTv = (TextView) itemView.findViewById(R.id.tv_goods_money);
            doTv = (TextView) itemView.findViewById(R.id.do_tv);
            refundTv = (TextView) itemView.findViewById(R.id.refun_tv);
            doRl = (RelativeLayout) itemView.findViewById(R.id.do_rl);
        }
    }

    /**
     * Null until setiDoOrder is called, and clicks made before then do nothing.
     */
    private IDoOrder iDoOrder;

    public void setiDoOrder(IDoOrder iDoOrder){
        this.iDoOrder=iDoOrder;
    }


    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    public interface  IDoOrder{
        void doOrder(int position);
        void refun(int position);
    }

}
