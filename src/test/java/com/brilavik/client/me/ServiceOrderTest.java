/*
 * Checks the service-orders screen, whose chosen state lives in the static
 * ServiceOrdersActivity.Companion STATE. Orders are inserted through insertHousekeeping with the
 * body that cleaning() builds, and STATE is reset to -1 before the activity opens. Tabs are chosen
 * on tab_layout_serviceorders, and shownList finds the list of the fragment on screen.
 */
package com.brilavik.client.me;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.ui.me.order.serviceorder.ServiceOrdersActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static com.brilavik.client.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The me tab's service orders: a tab picks the state, and the orders in it are listed. */
@RunWith(AppTestRunner.class)
public class ServiceOrderTest {

    @Test
    public void unpaidTabListsTheNewServiceOrder() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx);
        // The order is inserted before the screen opens, so the tab's first load includes it.
        Orders.api(ctx).insertHousekeeping(cleaning()).blockingFirst();

        // STATE is static and outlives any one activity, so it is set to -1 before opening to stop
        // earlier tests from choosing the starting tab.
        ServiceOrdersActivity.Companion.setSTATE(-1);
        ServiceOrdersActivity a = AccountTest.open(ServiceOrdersActivity.class);
        ((TabLayout) a.findViewById(R.id.tab_layout_serviceorders)).getTabAt(1).select();
        idle(10);
        // Selecting tab 1 sets STATE to 0, so tab index and state value are not the same number.
        assertEquals(0, ServiceOrdersActivity.Companion.getSTATE());
        RecyclerView rv = shownList(a);
        View row = rv.getChildAt(0);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.state_tv)).getText().toString());
        // Every row of this tab must read 待支付, not only the new one.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            assertEquals("待支付", ((TextView) rv.getChildAt(i).findViewById(R.id.state_tv)).getText().toString());
    }

    @Test
    public void tabShownAgainAfterLoadingMoreShowsItsFirstPageOnce() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx);
        // Eleven identical orders make the first tab need a second page.
        for (int i = 0; i < 11; i++) Orders.api(ctx).insertHousekeeping(cleaning()).blockingFirst();

        ServiceOrdersActivity.Companion.setSTATE(-1);
        ServiceOrdersActivity a = AccountTest.open(ServiceOrdersActivity.class);
        TabLayout tabs = a.findViewById(R.id.tab_layout_serviceorders);
        // After tab 1, selecting tab 0 again puts the first tab back on screen before its list is
        // paged.
        tabs.getTabAt(1).select();
        idle(10);
        tabs.getTabAt(0).select();
        idle(10);
        RecyclerView rv = shownList(a);
        ((SmartRefreshLayout) rv.getParent()).autoLoadMore();
        idle(10);
        assertTrue("second page loaded", rv.getAdapter().getItemCount() > 10);
        // Leaving for tab 1 and returning must show ten rows, not keep or append to the eleven or
        // more loaded.
        tabs.getTabAt(1).select();
        idle(10);
        tabs.getTabAt(0).select();
        idle(10);
        assertEquals("first page of ten orders, none twice", 10, rv.getAdapter().getItemCount());
    }

    /** A housekeeping order as the cleaning screen sends it. */
    static Map<String, Object> cleaning() {
        Map<String, Object> m = new HashMap<>();
        // Fixed project name, cost 30 and address, so each call inserts the same kind of order.
        m.put("serviceProjectName", "日常保洁");
        m.put("serviceCost", 30);
        m.put("address", "人民路1号");
        return m;
    }

    /** The order list of the tab on screen. */
    static RecyclerView shownList(ServiceOrdersActivity a) {
        RecyclerView rv = null;
        // If several fragments are visible, the last one wins. If none is, null is returned.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getUserVisibleHint() && f.getView() != null) rv = CollectTest.list(f.getView(), R.id.rcv_serviceorder_all);
        return rv;
    }
}
