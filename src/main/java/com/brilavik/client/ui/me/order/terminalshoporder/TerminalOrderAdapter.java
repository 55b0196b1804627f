/*
 * Renders the user's terminal-shop orders as cards, each showing a status label with the buttons
 * that status allows, the store name, the goods total and a nested list of the order's goods. A
 * single status code per order decides both the label and which buttons are visible. Button
 * presses and card taps are reported by position to an IOperateOrder listener, which decides what
 * pay, delete and detail mean. Until setOperateOrder is called, taps do nothing.
 */
package com.brilavik.client.ui.me.order.terminalshoporder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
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

public class TerminalOrderAdapter extends RecyclerView.Adapter<TerminalOrderAdapter.OrderView> {

    private Context context;
    private ArrayList<O2OOrderBean> data;
    /**
     * Optional listener, set through setOperateOrder before taps should have any effect.
     */
    private IOperateOrder operateOrder;

    public void setOperateOrder(IOperateOrder operateOrder) {
        this.operateOrder = operateOrder;
    }

    public TerminalOrderAdapter(Context context, ArrayList<O2OOrderBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public OrderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout_ attributes are not applied and
        // the row gets default layout params from the list's layout manager.
        View view = View.inflate(parent.getContext(), R.layout.item_terminal_oder, null);
        return new OrderView(view);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull OrderView holder, final int position) {
        O2OOrderBean bean = data.get(position);
        String state = "";
        String doStr = "";
        String deleteStr = "";
        // Status map: 1 done, delete only; 2 awaiting payment, pay and cancel; 3 awaiting use,
        // confirm receipt only; 5 awaiting review and 6 closed, delete only. Any other code, such
        // as 4, leaves the label empty and hides both buttons.
        int status = bean.status;
        if(status==1){
            state ="已完成";
            doStr = "";
            deleteStr = "删除订单";
            holder.operateTv.setVisibility(View.GONE);
            holder.deleteTv.setVisibility(View.VISIBLE);
        }
        else if(status == 2){
            state ="待支付";
            doStr = "去支付";
            deleteStr = "取消订单";
            holder.operateTv.setVisibility(View.VISIBLE);
            holder.deleteTv.setVisibility(View.VISIBLE);
        }
        else if(status == 3){
            state ="待消费";
            doStr = "确认收货";
            deleteStr = "";
            holder.operateTv.setVisibility(View.VISIBLE);
            holder.deleteTv.setVisibility(View.GONE);
        }
        else if(status == 5){
            state ="待评价";
            doStr = "";
            deleteStr = "删除订单";
            holder.operateTv.setVisibility(View.GONE);
            holder.deleteTv.setVisibility(View.VISIBLE);
        }
        else if(status == 6){
            state ="已关闭";
            doStr = "";
            deleteStr = "删除订单";
            holder.operateTv.setVisibility(View.GONE);
            holder.deleteTv.setVisibility(View.VISIBLE);
        }
        else {
            doStr = "";
            deleteStr = "";
            holder.operateTv.setVisibility(View.GONE);
            holder.deleteTv.setVisibility(View.GONE);
        }

        holder.orderStateTv.setText(state);
        holder.operateTv.setText(doStr);
        holder.deleteTv.setText(deleteStr);
        holder.shopNameTv.setText(bean.storeName);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String goodsAmount = String.valueOf(bean.goodsAmount);
        // A goods amount whose string form is empty is treated as zero. Otherwise it is parsed and
        // shown with two decimals, so 15.5 gives ￥15.50.
        goodsAmount = TextUtils.isEmpty(goodsAmount) ? "0.00" : goodsAmount;
        holder.priceTv.setText("￥" + decimalFormat.format(Double.parseDouble(goodsAmount)));

        ArrayList<O2OOrderBean.O2OGoodsBean> orderDetail = bean.orderDetail;
        RecyclerView goodsListRv = holder.goodsListRv;
        // A new layout manager and a new OrderItemAdapter are made on every bind, so a recycled
        // card shows only this order's goods.
        goodsListRv.setLayoutManager(new LinearLayoutManager(context));
        OrderItemAdapter adapter = new OrderItemAdapter(context, orderDetail);
        goodsListRv.setAdapter(adapter);

        // The primary button reports pay for both of its labels, pay (status 2) and confirm
        // receipt (status 3); the position is its only argument.
        holder.operateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(operateOrder!=null){
                    operateOrder.pay(position);
                }
            }
        });

        // Likewise, delete is reported for both of this button's labels, delete order and cancel
        // order.
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(operateOrder!=null){
                    operateOrder.delete(position);
                }
            }
        });

        // The nested list would otherwise take taps inside the goods area, so lifting a finger
        // there also opens the detail. Returning false leaves the event to the list for scrolling,
        // which means the lift that ends a scroll reports detail too.
        holder.goodsListRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        if(operateOrder!=null){
                            operateOrder.detail(position);
                        }
                        break;
                }
                return false;
            }
        });

        // A tap elsewhere on the card also opens the detail.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(operateOrder!=null){
                    operateOrder.detail(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class OrderView extends RecyclerView.ViewHolder{
        ImageView logoIV;
        TextView shopNameTv;
        TextView orderStateTv;
        TextView priceTv;
        TextView operateTv;
        TextView deleteTv;
        RecyclerView goodsListRv;
        LinearLayout itemLl;

        OrderView(@NonNull View itemView) {
            super(itemView);
            logoIV = itemView.findViewById(R.id.store_logo);
            shopNameTv = itemView.findViewById(R.id.shop_name_tv);
            orderStateTv = itemView.findViewById(R.id.order_status);
            priceTv = itemView.findViewById(R.id.total_price_tv);
            operateTv = itemView.findViewById(R.id.operate_tv);
            deleteTv = itemView.findViewById(R.id.delete_tv);
            goodsListRv = itemView.findViewById(R.id.rcy_order_good_item);
            itemLl = itemView.findViewById(R.id.item_ll);
        }
    }


    /**
     * Each callback gets the adapter position captured at bind time; the receiver looks the order
     * up in the list it passed in.
     */
    public interface IOperateOrder{
        void pay(int position);
        void delete(int position);
        void detail(int position);
    }
}
