/*
 * Binds each goods line of one order into a row on the order detail screen: image, name, quantity
 * with unit, price, spec, and one action button chosen by the item's state. Taps on the action or
 * refund button are passed by adapter position to an IDoOrder listener set through setiDoOrder.
 * The caller owns the list and must notify the adapter after changing it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.me.model.O2OOrderBean;
import com.brilavik.client.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderDetailItemAdapter extends RecyclerView.Adapter<OrderDetailItemAdapter.ItemHolder> {
    private Context context;
    /**
     * Held by reference, so the activity fills and clears this same list and then notifies the
     * adapter.
     */
    private ArrayList<O2OOrderBean.O2OGoodsBean> mData;

    OrderDetailItemAdapter(Context context, ArrayList<O2OOrderBean.O2OGoodsBean> mData) {
        this.context = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the row keeps its XML layout
        // params and RecyclerView attaches it itself.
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
                // Quantity and unit are joined with no space, so buyNum 2 with unit 件 gives X2件.
                holder.goodsNumTv.setText("X" + bean.buyNum + bean.goodsUnit);
                // Two fixed decimals, so 12.5 shows as ¥12.50 and 3 as ¥3.00.
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                holder.goodsPriceTv.setText("¥" + decimalFormat.format(bean.goodsPrice));
                // The 规格： label is added only when a spec exists; otherwise the text is cleared so
                // a recycled row shows no stale spec.
                holder.goodsSpecsTv.setText(TextUtils.isEmpty(bean.goodsSpecs) ? "" : "规格：" + bean.goodsSpecs);
                holder.doRl.setVisibility(View.VISIBLE);
                // State 1 shows the first-review button, 2 shows the follow-up review button, and
                // any other state hides it. The refund button is hidden in every branch. Each
                // branch sets visibility explicitly because rows are recycled.
                int state = bean.state;
                if(state==1){
                    holder.doTv.setVisibility(View.VISIBLE);
                    holder.doTv.setText("去评价");
                    holder.refundTv.setVisibility(View.GONE);
                }
                else if(state==2){
                    holder.doTv.setVisibility(View.VISIBLE);
                    holder.doTv.setText("去追评");
                    holder.refundTv.setVisibility(View.GONE);
                }
                else {
                    holder.doTv.setVisibility(View.GONE);
                    holder.refundTv.setVisibility(View.GONE);
                }

            // The position is captured at bind time and handed to the listener, which looks the
            // item up in its own list.
            holder.doTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(iDoOrder!=null){
                        iDoOrder.doOrder(position);
                    }
                }
            });

            holder.refundTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(iDoOrder!=null){
                        iDoOrder.refun(position);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while binding is printed, and the row stays bound only as far as it got
            // instead of crashing the list.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        ImageView goodsImgIv;
        TextView goodsNameTv;
        TextView goodsSpecsTv;
        TextView goodsNumTv;
        TextView goodsPriceTv;
        TextView doTv;
        TextView refundTv;
        RelativeLayout doRl;

         ItemHolder(@NonNull View itemView) {
            super(itemView);
             goodsImgIv = itemView.findViewById(R.id.iv_goodmsg_iv);
             goodsNameTv = itemView.findViewById(R.id.tv_goods_name);
             goodsSpecsTv = itemView.findViewById(R.id.tv_goods_spc);
             goodsNumTv = itemView.findViewById(R.id.tv_goods_num);
             goodsPriceTv = itemView.findViewById(R.id.tv_goods_money);
             doTv = itemView.findViewById(R.id.do_tv);
             refundTv = itemView.findViewById(R.id.refun_tv);
             doRl = itemView.findViewById(R.id.do_rl);
        }
    }

    /**
     * Optional; taps do nothing until a listener is set.
     */
    private IDoOrder iDoOrder;

    public interface IDoOrder{
        void doOrder(int position);
        void refun(int position);
    }

    public void setiDoOrder(IDoOrder iDoOrder) {
        this.iDoOrder = iDoOrder;
    }

}
