/*
 * One Robolectric test that records three seckill slots for today in area 410105 through
 * TestSupport.record and points Config.ADCODE at that area. It follows the running slot's first
 * goods row to the detail screen, then buy-now to the order screen and submit to the pay screen.
 * The seckill price of 12.5 is checked as each screen formats it. Config.ADCODE is a shared
 * static, so it is restored in finally even when an assertion fails.
 */
package com.brilavik.client.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.application.Config;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.mall.goods.GoodsDetailActivity;
import com.brilavik.client.ui.mall.goods.SecKillActivity;
import com.brilavik.client.ui.me.order.b2corder.B2CSureOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static com.brilavik.client.mall.MallSteps.*;
import static org.junit.Assert.assertEquals;

/** A running seckill slot of today: its row opens the goods at the seckill price, and buying reaches the order. */
@RunWith(AppTestRunner.class)
public class SecKillTest {

    @Test
    public void runningSlotsRowShowsTheSeckillPriceAndBuys() {
        TestSupport.login(RuntimeEnvironment.getApplication());
        Calendar day = Calendar.getInstance();
        // Midnight today in the default time zone; end is 86399000 ms later, which is 23:59:59 the
        // same day.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis(), end = start + 86399000L, now = System.currentTimeMillis();
        // the screen lists today's three slots of its area; this area (410105) has only these
        String slot = "{type:1,adcode:'410105',startTime:%d,endTime:%d,seckillId:'%s',goods:[%s]}";
        // The first slot starts and ends at midnight and the last at 23:59:59. Only the middle
        // one, from midnight until 300000 ms (five minutes) from now, is running, and it holds
        // goods 101 at 12.5 with 1 of 5 sold.
        TestSupport.record("seckills", String.format(slot, start, start, "3901", ""));
        TestSupport.record("seckills", String.format(slot, start, now + 300000, "3902", "{goodsId:'101',seckillPrice:12.5,seckillNum:5,soldNum:1}"));
        TestSupport.record("seckills", String.format(slot, end, end, "3903", ""));
        String adcode = Config.ADCODE;
        // The area is switched only after recording, so the screen asks for the three slots of
        // 410105.
        Config.ADCODE = "410105";
        try {
            SecKillActivity kill = open(SecKillActivity.class, new Intent(RuntimeEnvironment.getApplication(), SecKillActivity.class).setType("sp"));
            RecyclerView rv = list(kill, R.id.list_sec_kill);
            // The first goods row of the running slot; clicking its item_ll must start the detail
            // screen.
            rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ll).performClick();
            GoodsDetailActivity detail = open(GoodsDetailActivity.class, next(kill, GoodsDetailActivity.class));
            // The detail must show the seckill price 12.5 with two decimals, not the goods' normal
            // price.
            assertEquals("¥12.50", text(detail, R.id.goods_price_tv));
            detail.findViewById(R.id.ac_goods_buynow).performClick();
            TestSupport.idle(10);
            B2CSureOrderActivity order = open(B2CSureOrderActivity.class, next(detail, B2CSureOrderActivity.class));
            // The order total must carry the same seckill price, which shows the price passed from
            // detail to order.
            assertEquals("¥：12.50元", text(order, R.id.tv_total_money));
            order.findViewById(R.id.ac_sureorder_submitorder).performClick();
            TestSupport.idle(15);
            next(order, NewPayActivity.class);
        } finally {
            Config.ADCODE = adcode;
        }
    }
}
