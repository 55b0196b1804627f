/*
 * Exercises the O2O order list screen: orders are created through Orders, O2OOrderListActivity is
 * opened by list(), and firstRow switches the vp_terminal_shop pager to a tab and returns its top
 * row. Row actions go through a confirm dialog, after which status(id) reads the stored state
 * through getO2OOrderDetail. The tests use tab 1 for 待支付 rows, tab 2 for 待消费 rows, tab 3 for
 * received orders, and tab 0 as the tab a new list opens on. The last test records eleven orders
 * to check that a pause and resume leaves a single first page.
 */
package com.brilavik.client.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.ui.me.order.o2oorder.O2OOrderDetailActivity;
import com.brilavik.client.ui.me.order.o2oorder.O2OOrderListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static com.brilavik.client.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's terminal-shop (O2O) order list: tabs by state, cancel, confirm receipt, detail. */
@RunWith(AppTestRunner.class)
public class O2OOrderTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx);
    }

    /** Opens the list as MeFragment does, picks a tab and returns its first row (the newest order). */
    static View firstRow(Activity a, int tab) {
        ((ViewPager) a.findViewById(R.id.vp_terminal_shop)).setCurrentItem(tab);
        // Selecting the page lets the pager attach that tab's fragment. Idling lets its first page
        // load before the visible fragment is searched.
        idle(10);
        RecyclerView rv = null;
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments())
            if (f.getUserVisibleHint() && f.getView() != null) rv = f.getView().findViewById(R.id.list_all_oder);
        // A hand layout at 1080 by 4000 gives the list child views to return, since Robolectric
        // does no layout pass.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        assertTrue("orders listed", rv.getAdapter().getItemCount() > 0);
        return rv.getChildAt(0);
    }

    static Activity list() {
        Activity a = Robolectric.buildActivity(O2OOrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), O2OOrderListActivity.class)).setup().get();
        idle(10);
        return a;
    }

    int status(String id) {
        Map<String, Object> m = new HashMap<>();
        m.put("orderId", id);
        // The O2O detail call takes an Object-valued map, unlike the B2C one. getData().status is
        // the stored state the tests compare.
        return Orders.api(ctx).getO2OOrderDetail(m).blockingFirst().getData().status;
    }

    @Test
    public void unpaidOrderIsCancelledFromItsTab() {
        String id = Orders.o2o(ctx);
        View row = firstRow(list(), 1);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
        // On an unpaid row, delete_tv is the cancel action. After confirmation, the order reads
        // back as status 6.
        row.findViewById(R.id.delete_tv).performClick();
        Orders.confirmDialog();
        idle(10);
        assertEquals(6, status(id));
    }

    @Test
    public void paidOrderIsReceivedFromItsTabAndOpensItsDetail() {
        String id = Orders.o2oPaid(ctx);
        Activity a = list();
        View row = firstRow(a, 2);
        assertEquals("待消费", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
        // On a 待消费 row, operate_tv confirms receipt, and the stored status becomes 5.
        row.findViewById(R.id.operate_tv).performClick();
        Orders.confirmDialog();
        idle(10);
        assertEquals(5, status(id));

        // The received order now sits on tab 3. A tap on the row itself starts the detail, passing
        // the id under "id" rather than "orderId".
        firstRow(a, 3).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(id, next.getStringExtra("id"));
        Activity detail = Robolectric.buildActivity(O2OOrderDetailActivity.class, next).setup().get();
        idle(10);
        // trim() drops surrounding whitespace from the detail's status text before comparing.
        assertEquals("待评价", ((TextView) detail.findViewById(R.id.tv_orderdetail_status)).getText().toString().trim());
    }

    @Test
    public void reopenedListShowsAllOrdersOnItsFirstTab() {
        Orders.o2oPaid(ctx);
        // The first list is left on tab 2. A second list() must still open on tab 0, where the top
        // row is the unpaid order just made.
        firstRow(list(), 2);
        Orders.o2o(ctx);
        View row = firstRow(list(), 0);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
    }

    @Test
    public void listResumedAfterLoadingMoreShowsItsFirstPageOnce() {
        for (int i = 0; i < 11; i++)
            TestSupport.record("orders", "{orderId:'39" + (10 + i) + "',kind:'o2o',userId:'1',storeName:'便民店',status:1,goodsAmount:10,orderDetail:[]}");
        ActivityController<O2OOrderListActivity> c = Robolectric.buildActivity(O2OOrderListActivity.class, new Intent(ctx, O2OOrderListActivity.class)).setup();
        idle(10);
        RecyclerView rv = (RecyclerView) firstRow(c.get(), 0).getParent();
        ((SmartRefreshLayout) rv.getParent()).autoLoadMore();
        idle(10);
        assertTrue("second page loaded", rv.getAdapter().getItemCount() > 10);
        // Pausing and resuming the same activity must leave exactly ten rows. A reload that
        // appended to the eleven or more already shown would fail here.
        c.pause().resume();
        idle(10);
        assertEquals("first page of ten orders, none twice", 10, rv.getAdapter().getItemCount());
    }
}
