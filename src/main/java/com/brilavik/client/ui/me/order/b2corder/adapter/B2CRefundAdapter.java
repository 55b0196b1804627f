/*
 * Binds refund records: shop name, goods image and name, refunded count, specs, refund money to
 * two decimals and a status label. The cancel button passes the row position to the IDeleteBack
 * listener; RefundListActivity registers it and cancels the refund by that row's recid. Clicking
 * the row opens RefundDetailActivity for the same recid. The record list is shared by reference
 * with the activity, which changes it and calls notifyDataSetChanged.
 */
package com.brilavik.client.ui.me.order.b2corder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.me.model.BackMoneyBean;
import com.brilavik.client.ui.me.order.b2corder.RefundDetailActivity;
import com.brilavik.client.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.List;

public class B2CRefundAdapter extends RecyclerView.Adapter<B2CRefundAdapter.ItemHolder> {

    private Context context;
    /**
     * The same list instance as the activity's mData, so no copy is ever made here.
     */
    private List<BackMoneyBean.DataBean> data;
    /**
     * Null until setDeleteBack is called; cancel clicks are ignored while it is null.
     */
    private IDeleteBack deleteBack;

    public B2CRefundAdapter(Context context, List<BackMoneyBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_b2c_back_money_item, parent, false);
        return new ItemHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, final int position) {
        final BackMoneyBean.DataBean item = data.get(position);
        holder.shopNameTv.setText(item.getShopName());
        GlideUtils.INSTANCE.showImg(item.getGoodsImgMaster(), context, holder.goodsImgIv);
        holder.goodsNameTv.setText(item.getGoodsName());
        // The count has no unit: a refundNum of 3 shows "X3".
        holder.goodsNumTv.setText("X" + item.getRefundNum());
        DecimalFormat df = new DecimalFormat("0.00");
        holder.goodsSpecsTv.setText(TextUtils.isEmpty(item.getGoodsSpecs()) ? "" : "规格：" + item.getGoodsSpecs());
        // For example, a refund of 25 shows "￥25.00元".
        holder.goodsPriceTv.setText("￥" + df.format(item.getRefundMoney()) + "元");
        // 13 shows success and 12 shows rejected. Every other code, including unknown ones, shows
        // "退款中".
        int state = item.getRefundStatus();
        if (state == 13) {//退款成功
            holder.stateTv.setVisibility(View.VISIBLE);
            holder.stateTv.setText("退款成功");
        } else if (state == 12) {//退款被拒绝
            holder.stateTv.setVisibility(View.VISIBLE);
            holder.stateTv.setText("退款被拒绝");
        } else {//其他状态都显示退款中
            holder.stateTv.setVisibility(View.VISIBLE);
            holder.stateTv.setText("退款中");
        }
        // The cancel button forwards on every status; this adapter never hides or disables it.
        holder.refundTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured at bind time, which the listener uses to look up
                // the record in the shared list.
                if (deleteBack != null)
                    deleteBack.deleteRefund(position);
            }
        });
        holder.itemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到查看退款详情
                Intent intent = new Intent();
                intent.setClass(context, RefundDetailActivity.class);
                // The extra key is "recid", lower case, unlike the "recId" parameter used for the
                // cancel request.
                intent.putExtra("recid", item.getRecid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView goodsImgIv;
        TextView goodsNameTv;
        TextView goodsSpecsTv;
        TextView goodsNumTv;
        TextView goodsPriceTv;
        TextView refundTv;
        TextView stateTv;
        TextView shopNameTv;
        LinearLayout itemLl;

        ItemHolder(View itemView) {
            super(itemView);
            stateTv = itemView.findViewById(R.id.order_status);
            shopNameTv = itemView.findViewById(R.id.tv_order_finish_pay_name);
            goodsImgIv = itemView.findViewById(R.id.iv_goodmsg_iv);
            goodsNameTv = itemView.findViewById(R.id.tv_goods_name);
            goodsSpecsTv = itemView.findViewById(R.id.tv_goods_spc);
            goodsNumTv = itemView.findViewById(R.id.tv_goods_num);
            goodsPriceTv = itemView.findViewById(R.id.tv_goods_money);
            refundTv = itemView.findViewById(R.id.order_pay_quxiao);
            itemLl = itemView.findViewById(R.id.item_ll);
        }
    }

    /**
     * Replaces any earlier listener; rows already bound use the new one, since they read the field
     * on click.
     */
    public void setDeleteBack(IDeleteBack deleteBack) {
        this.deleteBack = deleteBack;
    }

    public interface IDeleteBack {
        void deleteRefund(int position);
    }
}
