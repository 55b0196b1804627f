/*
 * Renders coupon rows. The background and a sign image switch on the isGet flag, and price, shop
 * name, minimum spend and validity dates are filled in. A row click passes its position to an
 * optional listener set through setChooseClick.
 */
package com.brilavik.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.mall.model.DiscountRedPacketVo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class ReceiveCouponsAdapter extends CommonAdapter<DiscountRedPacketVo.DiscountRedPacket> {

    public ReceiveCouponsAdapter(Context context, int layoutId, List<DiscountRedPacketVo.DiscountRedPacket> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, DiscountRedPacketVo.DiscountRedPacket bean, int position) {
        //设置背景图片
        RelativeLayout hb_bg_rl = holder.getView(R.id.hb_bg_rl);
        // Only the exact string "0" selects coupon_two and hides sign_iv; null or any other value
        // shows coupon with the sign visible.
        hb_bg_rl.setBackgroundResource("0".equals(bean.isGet) ? R.mipmap.coupon_two : R.mipmap.coupon);

        holder.getView(R.id.sign_iv).setVisibility("0".equals(bean.isGet) ? View.GONE : View.VISIBLE);

        //红包的价格
        TextView price_tv = holder.getView(R.id.price_tv);
        price_tv.setText("¥" + bean.price);

        //红包店铺名称
        TextView store = holder.getView(R.id.store);
        store.setText(bean.shop_name);

        TextView textView7 = holder.getView(R.id.textView7);
        String restrict_price = bean.restrict_price;
        // An empty or null restrict_price is shown as a minimum spend of 0.
        if (TextUtils.isEmpty(restrict_price)) {
            textView7.setText("满0元可用，仅限此店铺");
        } else {
            textView7.setText("满" + restrict_price + "元可用，仅限此店铺");
        }

        //红包使用时间
        TextView end_time_tv = holder.getView(R.id.end_time_tv);
        long end_time = bean.end_time;
        long begin_time = bean.begin_time;
        // Uses the default locale and time zone, and format(Object) takes the long millisecond
        // values directly; in UTC, begin 0 and end 86400000 give 1970.01.01-1970.01.02 after the
        // prefix.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
        String begin = sf.format(begin_time);
        String end = sf.format(end_time);
        end_time_tv.setText("使用期限:" + begin + "-" + end);

        //设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setChooseClick is called, or after it is set to null, do nothing.
                if (chooseClick != null) {
                    chooseClick.choose(position);
                }
            }
        });

    }

    public IChooseClick chooseClick;

    public void setChooseClick(IChooseClick chooseClick) {
        this.chooseClick = chooseClick;
    }

    /**
     * Receives the adapter position of the clicked coupon row.
     */
    public interface IChooseClick {
        void choose(int position);
    }

}
