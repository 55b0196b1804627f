/*
 * Binds each goods line of a B2C order's detail: image, name, quantity with unit, price to two
 * decimals, specs, and one or two action buttons whose text and visibility depend on the item's
 * state. Clicks on the evaluate and refund buttons go to the IDoOrder listener with the row
 * position, once it has been set through setiDoOrder. Clicking the row opens GoodsDetailActivity
 * with extras built from the item's gtval. All binding runs inside a try/catch that logs any
 * exception.
 */
package com.brilavik.client.ui.me.order.b2corder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.mall.goods.GoodsDetailActivity;
import com.brilavik.client.ui.me.model.B2COrderBean;
import com.brilavik.client.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * B2C订单详情商品列表适配器
 */
public class B2COrderDetailAdapter extends RecyclerView.Adapter<B2COrderDetailAdapter.ItemHolder> {

    private Context context;
    /**
     * Held by reference; the caller must notify the adapter after changing the list.
     */
    private ArrayList<B2COrderBean.OrderGoodsBean> mData;
    /**
     * Null until setiDoOrder is called; until then button clicks do nothing.
     */
    private IDoOrder iDoOrder;

    public B2COrderDetailAdapter(Context context, ArrayList<B2COrderBean.OrderGoodsBean> data) {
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
        try {
            final B2COrderBean.OrderGoodsBean goodBean = mData.get(position);
            GlideUtils.INSTANCE.showImg(goodBean.goodsImgMaster, context, holder.goodsImgIv);
            holder.goodsNameTv.setText(goodBean.goodsName);
            // For example, buyNum 2 and unit "件" give "X2件".
            holder.goodsNumTv.setText("X" + goodBean.buyNum + goodBean.goodsUnit);
            // "0.00" always shows two decimals: 12.5 becomes "¥12.50元" and 3 becomes "¥3.00元".
            DecimalFormat df = new DecimalFormat("0.00");
            holder.goodsPriceTv.setText("¥" + df.format(goodBean.goodsPrice) + "元");
            // Null or empty specs show a blank line instead of a dangling label.
            holder.goodsSpecsTv.setText(TextUtils.isEmpty(goodBean.goodsSpecs) ? "" : "规格：" + goodBean.goodsSpecs);
            // Copied into a final local so the click listeners below see the state that was
            // current at bind time.
            final int state = goodBean.state;
            //1:待评价  2:待追评  3:可申请退款 4：退款中 6：退款失败 7:退款成功 8：退款被拒绝
            holder.doRl.setVisibility(View.VISIBLE);
            if (state == 1) {
                holder.doRl.setVisibility(View.VISIBLE);
                holder.refundTv.setVisibility(View.VISIBLE);
                holder.doTv.setVisibility(View.VISIBLE);
                holder.doTv.setText("去评价");
                holder.refundTv.setText("申请退款");
            } else if (state == 2) {
                holder.doRl.setVisibility(View.VISIBLE);
                holder.refundTv.setVisibility(View.VISIBLE);
                holder.doTv.setVisibility(View.VISIBLE);
                holder.refundTv.setText("申请退款");
                holder.doTv.setText("去追评");
            } else if (state == 3 || state == 4 || state == 6 || state == 7 || state == 8) {
                holder.doRl.setVisibility(View.VISIBLE);
                //退款显示状态事务处理
                String refundState;
                if (state == 3) {
                    refundState = "申请退款";
                } else if (state == 4) {
                    refundState = "申请退款中";
                } else if (state == 6) {
                    refundState = "申请退款失败";
                } else if (state == 7) {
                    refundState = "申请退款成功";
                } else {
                    // Only state 8 can reach here, because of the enclosing condition.
                    refundState = "申请退款被拒绝";
                }
                holder.refundTv.setVisibility(View.VISIBLE);
                holder.doTv.setVisibility(View.GONE);
                holder.refundTv.setText(refundState);
            } else {
                // Any other state, for example 5, hides both buttons.
                holder.refundTv.setVisibility(View.GONE);
                holder.doTv.setVisibility(View.GONE);
            }
            // Listeners are set on every bind because recycled holders keep the previous row's
            // listeners.
            holder.doTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //去评价
                    if (iDoOrder != null && (state == 1 || state == 2)) {
                        iDoOrder.evaluate(position);
                    }
                }
            });
            holder.refundTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //申请退款
                    if (iDoOrder != null && (state == 1 || state == 2 || state == 3)) {
                        iDoOrder.refund(position);
                    }
                }
            });
            holder.itemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到商品详情界面
                    Intent intent = new Intent();
                    String gtVal = goodBean.gtval;
                    intent.setClass(context, GoodsDetailActivity.class);
                    intent.putExtra("goodsId", goodBean.goodsId);
                    intent.putExtra("gtVal", gtVal);
                    // gtVal "2", "3" or "4" puts "3" in the intent's type field, with activityId
                    // added only for "2" and "3". "1" maps to "1" and "5" maps to "2". Any other
                    // value, including null, sets no type, but goodsId and gtVal are still sent.
                    if ("2".equals(gtVal) || "3".equals(gtVal) || "4".equals(gtVal)) {
                        if ("2".equals(gtVal) || "3".equals(gtVal)) {
                            intent.putExtra("activityId", goodBean.activityId);
                        }
                        intent.setType("3");
                    } else if ("1".equals(gtVal)) {
                        intent.setType("1");
                    } else if ("5".equals(gtVal)) {
                        intent.setType("2");
                    }
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            // A failing item leaves that row partly bound instead of crashing the list.
            e.printStackTrace();
            Log.i("MyLog", "=================订单列表商品列表异常" + e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Uses the same row layout as OrderListGoodsAdapter, plus the two action buttons and their
     * container.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView goodsImgIv;
        TextView goodsNameTv;
        TextView goodsSpecsTv;
        TextView goodsNumTv;
        TextView goodsPriceTv;
        TextView doTv;
        TextView refundTv;

        RelativeLayout doRl;
        RelativeLayout itemLl;

        ItemHolder(View itemView) {
            super(itemView);
            goodsImgIv = itemView.findViewById(R.id.iv_goodmsg_iv);
            goodsNameTv = itemView.findViewById(R.id.tv_goods_name);
            goodsSpecsTv = itemView.findViewById(R.id.tv_goods_spc);
            goodsNumTv = itemView.findViewById(R.id.tv_goods_num);
            goodsPriceTv = itemView.findViewById(R.id.tv_goods_money);
            doTv = itemView.findViewById(R.id.do_tv);
            refundTv = itemView.findViewById(R.id.refun_tv);
            doRl = itemView.findViewById(R.id.do_rl);
            itemLl = itemView.findViewById(R.id.goods_item_ll);
        }
    }

    /**
     * 设置接口监听
     *
     * @param b 接口监听参数
     */
    public void setiDoOrder(IDoOrder b) {
        // Takes effect on the next click without a rebind, since the listeners read the field when
        // clicked.
        iDoOrder = b;
    }

    /**
     * 去评价申请退款接口监听
     */
    public interface IDoOrder {
        //去评价
        void evaluate(int position);

        //申请退款
        void refund(int position);
    }
}
