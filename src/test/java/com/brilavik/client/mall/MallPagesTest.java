package com.brilavik.client.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.ui.mall.goods.GoodsDetailActivity;
import com.brilavik.client.ui.mall.goods.MallShopHomePageActivity;
import com.brilavik.client.ui.mall.goods.ReceiveCouponsActivity;
import com.brilavik.client.ui.mall.goods.SecKillActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static com.brilavik.client.mall.MallSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Mall pages opened from the tab or the detail: shop home, seckill, coupons. */
@RunWith(AppTestRunner.class)
public class MallPagesTest {

    @Before
    public void signIn() {
        TestSupport.login(RuntimeEnvironment.getApplication());
    }

    @Test
    public void shopHomePageListsTheShopsGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallShopHomePageActivity.class);
        intent.putExtra("id", "21");
        MallShopHomePageActivity shop = open(MallShopHomePageActivity.class, intent);
        assertEquals("优选自营店", text(shop, R.id.shop_name_tv));
        RecyclerView goods = list(shop, R.id.goods_list);
        assertEquals("goods 101 and 103", 2, count(goods));
        clickRow(goods, 0);
        next(shop, GoodsDetailActivity.class);
    }

    @Test
    public void seckillPageListsTheRunningSeckillGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecKillActivity.class).setType("sp");
        SecKillActivity page = open(SecKillActivity.class, intent);
        assertEquals(1, count(list(page, R.id.list_sec_kill)));
    }

    @Test
    public void receivingACouponMarksItTaken() {
        ReceiveCouponsActivity page = openCoupons();
        RecyclerView rv = list(page, R.id.coupons_list);
        int taken = taken(rv), row = 0;
        while (row < count(rv) && signShown(rv, row)) row++;
        assertTrue("a coupon not yet taken", row < count(rv));
        clickRow(rv, row);
        assertEquals("the stand-in records it", taken + 1, taken(list(openCoupons(), R.id.coupons_list)));
    }

    private static ReceiveCouponsActivity openCoupons() {
        return open(ReceiveCouponsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReceiveCouponsActivity.class));
    }

    private static boolean signShown(RecyclerView rv, int row) {
        return rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.sign_iv).getVisibility() == View.VISIBLE;
    }

    private static int taken(RecyclerView rv) {
        int n = 0;
        for (int i = 0; i < count(rv); i++) if (signShown(rv, i)) n++;
        return n;
    }
}
