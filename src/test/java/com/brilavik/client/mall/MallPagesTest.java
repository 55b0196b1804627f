/*
 * Robolectric tests that open mall screens as a signed-in user and check what they list and which
 * screen a tap starts. The steps come from MallSteps. Each test builds its activity from an intent
 * carrying the extras the screen reads. It idles so the backend replies land, then compares row
 * counts, texts and started intents against the server's data. The coupon test reopens the screen
 * afterwards, so it checks what the server stored, not only what the row shows.
 */
package com.brilavik.client.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.application.Config;
import com.brilavik.client.ui.main.MainActivity;
import com.brilavik.client.ui.mall.MallFragment;
import com.brilavik.client.ui.mall.goods.AllClassificationActivity;
import com.brilavik.client.ui.mall.goods.GoodListOfSerachedActivity;
import com.brilavik.client.ui.mall.goods.GoodsDetailActivity;
import com.brilavik.client.ui.mall.goods.GoodsListActivity;
import com.brilavik.client.ui.mall.goods.MallShopHomePageActivity;
import com.brilavik.client.ui.mall.goods.NewProductActivity;
import com.brilavik.client.ui.mall.goods.ReceiveCouponsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.brilavik.client.mall.MallSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mall pages opened from the tab or the detail: the tab's web page, search, classes, shop home, new goods, coupons. */
@RunWith(AppTestRunner.class)
public class MallPagesTest {

    /**
     * Runs before every test, so each screen's calls carry a valid token.
     */
    @Before
    public void signIn() {
        TestSupport.login(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mallTabLoadsItsWebPageWhoseGoodsEntryOpensTheDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the fragment finish its start-up before the WebView is inspected.
        TestSupport.idle(10);
        WebView web = main.findViewById(R.id.wv_mall_fragment);
        String url = shadowOf(web).getLastLoadedUrl();
        // The fragment must load the home URL with the area code as its only query parameter.
        assertEquals(Config.MALL_FRAGMENT_HOME + "?adcode=" + Config.ADCODE, url);
        String page;
        // Fetches the same page over the network; the \A delimiter makes next() return the whole
        // stream as one token.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            page = in.useDelimiter("\\A").next();
        }
        // Finds the first goods id in a call('goods','<id>') snippet of the page and captures the
        // id as group 1.
        Matcher goods = Pattern.compile("call\\('goods','(\\w+)'\\)").matcher(page);
        assertTrue("the page lists goods", goods.find());
        // Robolectric's WebView runs no script: call the bridge the page calls on a tap.
        ((MallFragment.AndroidWebView) shadowOf(web).getJavascriptInterface("AndroidWebView")).goods(goods.group(1));
        // The bridge call must start the detail screen with that same id as goodsId.
        assertEquals(goods.group(1), next(main, GoodsDetailActivity.class).getStringExtra("goodsId"));
    }

    @Test
    public void mainScreenClosesWithTheMallTabOnIt() {
        // Only checks that pausing, stopping and destroying the main screen after its mall tab has
        // loaded throws nothing.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle(15);
        main.pause().stop().destroy();
    }

    @Test
    public void shopHomePageListsTheShopsGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallShopHomePageActivity.class);
        // Shop id 21; the name and the two goods asserted below are the server's data for this
        // shop.
        intent.putExtra("id", "21");
        MallShopHomePageActivity shop = open(MallShopHomePageActivity.class, intent);
        assertEquals("优选自营店", text(shop, R.id.shop_name_tv));
        RecyclerView goods = list(shop, R.id.goods_list);
        assertEquals("goods 101 and 103", 2, count(goods));
        // Tapping the first goods row must start the detail screen.
        clickRow(goods, 0);
        next(shop, GoodsDetailActivity.class);
    }

    @Test
    public void searchListsTheGoodsByName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodListOfSerachedActivity.class);
        intent.putExtra("SEARCH_KEY", "腰果");
        GoodListOfSerachedActivity page = open(GoodListOfSerachedActivity.class, intent);
        RecyclerView rv = list(page, R.id.rcv_goodslist_search_s);
        // Only goods 103 matches the search key, so the single row must open it.
        assertEquals(1, count(rv));
        clickRow(rv, 0);
        assertEquals("103", next(page, GoodsDetailActivity.class).getStringExtra("goodsId"));
    }

    @Test
    public void classificationOpensTheGoodsListOfASubClass() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllClassificationActivity.class);
        intent.putExtra("title", "更多");
        intent.putExtra("goodsCatId", "-1");
        AllClassificationActivity page = open(AllClassificationActivity.class, intent);
        RecyclerView sub = list(page, R.id.sub_class_list_rv);
        assertTrue("sub-classes of the first class", count(sub) > 0);
        // The first sub-class row holds its own nested list. That list is measured and laid out by
        // itself so its first view holder exists before the click.
        RecyclerView leaves = sub.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvList);
        leaves.measure(1080, 4000);
        leaves.layout(0, 0, 1080, 4000);
        leaves.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ll).performClick();
        Intent goods = next(page, GoodsListActivity.class);
        // 111 is the first leaf class under the first sub-class in the server's data.
        assertEquals("111", goods.getStringExtra("goodsCatId"));
    }

    @Test
    public void newProductPageListsTheNewGoods() {
        NewProductActivity page = open(NewProductActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewProductActivity.class));
        assertEquals("goods 102 and 103 are new", 2, count(list(page, R.id.rcv_precommodity)));
    }

    @Test
    public void receivingACouponMarksItTaken() {
        ReceiveCouponsActivity page = openCoupons();
        RecyclerView rv = list(page, R.id.coupons_list);
        // Counts the coupons already marked, then stops at the first row whose sign is hidden;
        // rows with a shown sign are taken.
        int taken = taken(rv), row = 0;
        while (row < count(rv) && signShown(rv, row)) row++;
        // Fails when every coupon is already taken, for example after repeated runs against the
        // same user.
        assertTrue("a coupon not yet taken", row < count(rv));
        clickRow(rv, row);
        // Reopening loads the list again from the server, so the count rises by one only if the
        // server stored the new coupon.
        assertEquals("the stand-in records it", taken + 1, taken(list(openCoupons(), R.id.coupons_list)));
    }

    private static ReceiveCouponsActivity openCoupons() {
        return open(ReceiveCouponsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReceiveCouponsActivity.class));
    }

    /**
     * A row counts as taken when its sign_iv is visible. The row must already be laid out, or the
     * holder is null and this throws NullPointerException.
     */
    private static boolean signShown(RecyclerView rv, int row) {
        return rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.sign_iv).getVisibility() == View.VISIBLE;
    }

    /**
     * Number of rows with a visible sign, checked over every adapter position.
     */
    private static int taken(RecyclerView rv) {
        int n = 0;
        for (int i = 0; i < count(rv); i++) if (signShown(rv, i)) n++;
        return n;
    }
}
