/*
 * Maps each payment-method label in the list to a row text and icon; three exact labels are
 * recognised, each with its own icon.
 */
package com.brilavik.client.adapter;

import android.content.Context;

import com.brilavik.client.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * desc ： 支付方式
 */
public class PayListAdapter extends CommonAdapter<String> {
    public PayListAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String bean, int position) {
        // Matching is exact on the whole string. Any other value sets nothing, so a recycled row
        // keeps the previous row's text and icon. Switching on a null string throws
        // NullPointerException.
        switch (bean) {
            case "余额支付":
                holder.setText(R.id.tv_pay_list, "余额");
                holder.setImageResource(R.id.img_pay_list, R.mipmap.pay_cash);
                break;
            case "微信":
                holder.setText(R.id.tv_pay_list, "微信");
                holder.setImageResource(R.id.img_pay_list, R.mipmap.pay_wechat);
                break;
            case "支付宝":
                holder.setText(R.id.tv_pay_list, "支付宝");
                holder.setImageResource(R.id.img_pay_list, R.mipmap.pay_zhifubao);
                break;
        }

    }
}
