/*
 * Drives the B2C order list screen under Robolectric for a signed-in user, then checks both the
 * screen and the order state read back over the API. Each test creates its order through Orders
 * and opens B2COrderListActivity on a tab chosen by the string "index" extra. It takes the first
 * row through firstRow, clicks a button, confirms the dialog, and compares the toast and
 * status(id). The last test records eleven orders to check that returning to a tab after paging
 * reloads a single first page. setUp runs before each test so that every request is made as the
 * signed-in user.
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
import com.brilavik.client.ui.me.model.B2COrderBean;
import com.brilavik.client.ui.me.order.b2corder.B2COrderDetailActivity;
import com.brilavik.client.ui.me.order.b2corder.B2COrderListActivity;
import com.brilavik.client.ui.me.order.b2corder.LogisticsListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static com.brilavik.client.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's B2C order list (tabs by state): cancel, confirm receipt, logistics, detail. */
@RunWith(AppTestRunner.class)
public class B2COrderTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx);
    }

    /** Opens the order list on a tab as MeFragment does and returns the list's first row (the newest order). */
    static View firstRow(Activity a) {
        // Every fragment is scanned, and the last one that is user-visible and has a view is kept.
        // If none qualifies, rv stays null and the measure call below throws.
        RecyclerView rv = null;
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments())
            if (f.getUserVisibleHint() && f.getView() != null) rv = f.getView().findViewById(R.id.order_list_rv);
        // Robolectric does no real layout pass, so the RecyclerView is measured and laid out by
        // hand at 1080 by 4000 pixels. Without this, getChildAt(0) would have no child to return.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        assertTrue("orders listed", rv.getAdapter().getItemCount() > 0);
        return rv.getChildAt(0);
    }

    /**
     * Builds the list activity with the tab index as a string extra, runs it through setup, and
     * idles so the first page can load before rows are read.
     */
    static Activity list(String index) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), B2COrderListActivity.class).putExtra("index", index);
        Activity a = Robolectric.buildActivity(B2COrderListActivity.class, i).setup().get();
        idle(10);
        return a;
    }

    /**
     * Reads the order back through getB2COrderDetails, keyed by "orderId", so the assertions check
     * the stored status rather than the row's text.
     */
    int status(String orderId) {
        HashMap<String, String> m = new HashMap<>();
        m.put("orderId", orderId);
        B2COrderBean o = Orders.api(ctx).getB2COrderDetails(m).blockingFirst().getData();
        return o.status;
    }

    @Test
    public void unpaidOrderIsCancelledFromItsTab() {
        String id = Orders.b2c(ctx);
        Activity a = list("1");
        // The newest order is listed first, so row 0 of tab "1" is the order just created, shown
        // as 待付款.
        View row = firstRow(a);
        assertEquals("待付款", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
        // On an unpaid row, order_pay_quxiao is the cancel button. The click only opens a dialog;
        // nothing is sent until confirmDialog accepts it.
        row.findViewById(R.id.order_pay_quxiao).performClick();
        Orders.confirmDialog();
        idle(10);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        // After the cancel, the stored order reports status 6.
        assertEquals(6, status(id));
    }

    @Test
    public void shippedOrderIsReceivedFromItsTab() throws Exception {
        String id = Orders.b2cShipped(ctx);
        // Tab "3" lists shipped orders. There, order_pay_pay confirms receipt, after which the
        // stored status reads 5.
        View row = firstRow(list("3"));
        row.findViewById(R.id.order_pay_pay).performClick();
        Orders.confirmDialog();
        idle(10);
        assertEquals("确认收货成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(5, status(id));
    }

    @Test
    public void shippedOrderShowsItsLogistics() throws Exception {
        String id = Orders.b2cShipped(ctx);
        Activity a = list("3");
        // The same order_pay_quxiao id that cancels on the unpaid tab leads here, after the
        // dialog, to the logistics screen for this order.
        firstRow(a).findViewById(R.id.order_pay_quxiao).performClick();
        Orders.confirmDialog();
        // The queued intent is taken once and then reused to build LogisticsListActivity with the
        // same extras, including "orderId".
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LogisticsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("orderId"));
        Activity logistics = Robolectric.buildActivity(LogisticsListActivity.class, next).setup().get();
        idle(10);
        RecyclerView rv = logistics.findViewById(R.id.logistics_list);
        assertTrue("tracking entries shown", rv.getAdapter().getItemCount() > 0);
    }

    @Test
    public void rowOpensTheOrderDetail() {
        String id = Orders.b2c(ctx);
        Activity a = list("0");
        // On tab "0", a tap on the whole row (item_ll) starts the detail, passing the id under
        // "orderId".
        firstRow(a).findViewById(R.id.item_ll).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(id, next.getStringExtra("orderId"));
        Activity detail = Robolectric.buildActivity(B2COrderDetailActivity.class, next).setup().get();
        idle(10);
        assertEquals("待付款", ((TextView) detail.findViewById(R.id.tv_orderdetail_status)).getText().toString());
        // The detail's goods list is expected to hold exactly one entry for the created order.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rcv_order_someone_detail)).getAdapter().getItemCount());
    }

    @Test
    public void tabShownAgainAfterLoadingMoreShowsItsFirstPageOnce() {
        // Eleven orders, ids 3810 to 3820, all with status 2, are recorded so the first tab spans
        // two pages. With ten rows a page, the load below brings the count past ten.
        for (int i = 0; i < 11; i++)
            TestSupport.record("orders", "{orderId:'38" + (10 + i) + "',kind:'b2c',userId:'1',storeName:'便民店',status:2,needPayMoney:10,orderDetail:[]}");
        Activity a = list("0");
        // The row's parent is the list, and the list's parent is the refresh layout, so
        // autoLoadMore pages exactly this list.
        RecyclerView rv = (RecyclerView) firstRow(a).getParent();
        ((SmartRefreshLayout) rv.getParent()).autoLoadMore();
        idle(10);
        assertTrue("second page loaded", rv.getAdapter().getItemCount() > 10);
        ViewPager pager = a.findViewById(R.id.view_pager_order);
        // After moving to tab 1 and back, the same rv instance is read again. Ten rows means the
        // tab replaced its data with a fresh first page; eleven or more means it appended.
        pager.setCurrentItem(1);
        idle(10);
        pager.setCurrentItem(0);
        idle(10);
        assertEquals("first page of ten orders, none twice", 10, rv.getAdapter().getItemCount());
    }
}
