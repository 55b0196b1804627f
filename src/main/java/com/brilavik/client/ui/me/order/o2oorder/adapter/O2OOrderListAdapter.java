/*
 * Lists O2O orders, one row per order, with store name, a status label, the total and a nested
 * list of its goods. The nested list uses a fresh O2OOrderGoodsAdapter on each bind. The order's
 * status code picks the label text and which of the operate and delete buttons are shown. Taps on
 * the operate button, the delete button, the nested goods list or the row go to the IOperateOrder
 * listener as pay, delete or detail with the row position. That listener is read at tap time and
 * may be null.
 */
package com.brilavik.client.ui.me.order.o2oorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.me.model.O2OOrderBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * O2O订单列表
 */

public class O2OOrderListAdapter extends RecyclerView.Adapter<O2OOrderListAdapter.OrderView> {

    private Context context;
    private ArrayList<O2OOrderBean> data;

    public void setOperateOrder(IOperateOrder operateOrder) {
        this.operateOrder = operateOrder;
    }

    private IOperateOrder operateOrder;


    public O2OOrderListAdapter(Context context, ArrayList<O2OOrderBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public OrderView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root attributes of the item layout are not resolved
        // against the list.
        View view = View.inflate(parent.getContext(), R.layout.item_terminal_oder, null);
        return new OrderView(view);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(OrderView holder, final int position) {
        O2OOrderBean orderBean = data.get(position);
        String status = "";
        String operateMsg = "";
        String deleteMsg = "";
        // Statuses 1 "已完成", 5 "待评价" and 6 "已关闭" hide both buttons. Status 2 "待支付" shows "去支付" and
        // "取消订单". Status 3 "待消费" shows only "确认收货". Any other code leaves the label empty and
        // hides both buttons.
        switch (orderBean.status) {
            case 1:
                status = "已完成";
                deleteMsg = "删除订单";
                holder.operateTv.setVisibility(View.GONE);
                holder.deleteTv.setVisibility(View.GONE);
                break;
            case 5:
                status = "待评价";
                deleteMsg = "删除订单";
                holder.operateTv.setVisibility(View.GONE);
                holder.deleteTv.setVisibility(View.GONE);
                break;
            case 2:
                status = "待支付";
                operateMsg = "去支付";
                deleteMsg = "取消订单";
                holder.operateTv.setVisibility(View.VISIBLE);
                holder.deleteTv.setVisibility(View.VISIBLE);
                break;
            case 6:
                status = "已关闭";
                deleteMsg = "删除订单";
                holder.operateTv.setVisibility(View.GONE);
                holder.deleteTv.setVisibility(View.GONE);
                break;
            case 3:
                status = "待消费";
                operateMsg = "确认收货";
                holder.operateTv.setVisibility(View.VISIBLE);
                holder.deleteTv.setVisibility(View.GONE);
                break;
            default:
                holder.operateTv.setVisibility(View.GONE);
                holder.deleteTv.setVisibility(View.GONE);
                break;
        }
        // The three texts are set after the switch in every case, so in the default case a
        // recycled row is cleared to empty strings.
        holder.orderStateTv.setText(status);
        holder.operateTv.setText(operateMsg);
        holder.deleteTv.setText(deleteMsg);

        holder.shopNameTv.setText(orderBean.storeName);
        // The share tip shows only for statuses 1 and 5.
        holder.shareTipTv.setVisibility((orderBean.status == 1||orderBean.status == 5) ? View.VISIBLE:View.GONE);

        DecimalFormat df = new DecimalFormat("0.00");
        String amount = String.valueOf(orderBean.goodsAmount);
        if (TextUtils.isEmpty(amount)) {
            amount = "0.00";
        }
        // The total is printed with two decimals, so a goodsAmount of 25.5 shows "¥25.50".
        holder.priceTv.setText("¥" + df.format(Double.parseDouble(amount)));
        ArrayList<O2OOrderBean.O2OGoodsBean> goods = orderBean.orderDetail;
        RecyclerView orderRV = holder.goodsListRv;
        // A new layout manager and goods adapter are attached on every bind, so the nested list
        // always shows this order's orderDetail.
        orderRV.setLayoutManager(new LinearLayoutManager(context));
        O2OOrderGoodsAdapter goodsAdapter = new O2OOrderGoodsAdapter(context, goods);
        orderRV.setAdapter(goodsAdapter);

        // The operate button always calls pay, for both the "去支付" label of status 2 and the "确认收货"
        // label of status 3. The listener must therefore tell them apart using the order's status.
        holder.operateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateOrder != null) {
                    operateOrder.pay(position);
                }
            }
        });
        // The only status that shows this button is 2, where it is labelled "取消订单".
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateOrder != null) {
                    operateOrder.delete(position);
                }
            }
        });

        // Returning false lets the nested list keep handling the touch. Every ACTION_UP also opens
        // the detail, including the one that ends a scroll inside the goods list.
        holder.goodsListRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (operateOrder != null) {
                        operateOrder.detail(position);
                    }
                }
                return false;
            }
        });

        // Taps on the row outside the nested goods list open the same detail callback.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateOrder != null) {
                    operateOrder.detail(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class OrderView extends RecyclerView.ViewHolder {
        ImageView logoIV;
        TextView shopNameTv;
        TextView orderStateTv;
        TextView priceTv;
        TextView operateTv;
        TextView deleteTv;
        RecyclerView goodsListRv;
        TextView shareTipTv;
        LinearLayout itemLl;

        OrderView(View itemView) {
            super(itemView);

            logoIV = (ImageView) itemView.findViewById(R.id.store_logo);
            shopNameTv = (TextView) itemView.findViewById(R.id.shop_name);
            orderStateTv = (TextView) itemView.findViewById(R.id.order_status);
            priceTv = (TextView) itemView.findViewById(R.id.total_price_tv);
            operateTv = (TextView) itemView.findViewById(R.id.operate_tv);
            deleteTv = (TextView) itemView.findViewById(R.id.delete_tv);
            goodsListRv = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            shareTipTv = (TextView) itemView.findViewById(R.id.share_tip_tv);
            itemLl = (LinearLayout) itemView.findViewById(R.id.item_ll);
        }
    }

    /**
     * Each method receives the adapter position captured when the row was last bound.
     */
    public interface IOperateOrder {
        void pay(int position);

        void delete(int position);

        void detail(int position);
    }

}
