/*
 * Checks the two pages of the my-community screen: page 0 lists welfare events the user published,
 * and page 1 lists events the user joined. Events are created with insertWelfareOrder before
 * MineCommunityActivity opens. Rows are read through CollectTest.list on the page view that
 * AccountTest.page returns. The second test pages the published list and checks its rows by
 * orderId for duplicates.
 */
package com.brilavik.client.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.ui.me.collect.MineCommunityActivity;
import com.brilavik.client.ui.service.model.WelfareOrderDetailVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static com.brilavik.client.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My community: the welfare events I published (cancel one) and the ones I joined. */
@RunWith(AppTestRunner.class)
public class CommunityTest {

    @Test
    public void publishedEventIsListedAndCancelledAndJoinedEventListed() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx);
        Map<String, Object> w = new HashMap<>();
        w.put("welfareTitle", "周末清扫公园");
        w.put("welfareContent", "一起来打扫");
        w.put("adcode", "411622");
        w.put("address", "人民公园");
        // The event is stored before the activity opens, so the first load of page 0 already holds
        // it as row 0.
        Orders.api(ctx).insertWelfareOrder(w).blockingFirst();

        MineCommunityActivity a = AccountTest.open(MineCommunityActivity.class);
        RecyclerView rv = CollectTest.list(AccountTest.page(a, 0), R.id.community_list_rv);
        // The count is taken before cancelling, so the check below requires the list to shrink by
        // exactly one row as well as the 取消成功 toast.
        int before = rv.getAdapter().getItemCount();
        View row = rv.getChildAt(0);
        assertEquals("周末清扫公园", ((TextView) row.findViewById(R.id.notice_tv)).getText().toString());
        row.findViewById(R.id.cancel_order_tv).performClick();
        idle(10);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before - 1, rv.getAdapter().getItemCount());

        Map<String, String> join = new HashMap<>();
        join.put("orderId", "801");
        // onErrorReturnItem turns a failed join into an empty BaseBean, so the test goes on to the
        // joined page either way. The assertion there only requires some joined event.
        Orders.api(ctx).welfareJoin(join).onErrorReturnItem(new com.brilavik.client.bean.BaseBean<>()).blockingFirst();
        RecyclerView joined = CollectTest.list(AccountTest.page(a, 1), R.id.community_list_rv);
        assertTrue("joined event listed", joined.getAdapter().getItemCount() > 0);
    }

    @Test
    public void publishedListShownAgainAfterLoadingMoreHoldsEachEventOnce() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx);
        // Eleven events, titled 楼道清理0 to 楼道清理10, give the published list more than one page to
        // load.
        for (int i = 0; i < 11; i++) {
            Map<String, Object> w = new HashMap<>();
            w.put("welfareTitle", "楼道清理" + i);
            w.put("welfareContent", "一起来打扫");
            Orders.api(ctx).insertWelfareOrder(w).blockingFirst();
        }

        MineCommunityActivity a = AccountTest.open(MineCommunityActivity.class);
        ((SmartRefreshLayout) AccountTest.page(a, 0).findViewById(R.id.refresh_Layout)).autoLoadMore();
        idle(10);
        // Showing page 1 and then page 0 again is the step after which no loaded row may appear
        // twice.
        AccountTest.page(a, 1);
        RecyclerView rv = CollectTest.list(AccountTest.page(a, 0), R.id.community_list_rv);
        List<WelfareOrderDetailVo> rows = ((CommonAdapter<WelfareOrderDetailVo>) rv.getAdapter()).getDatas();
        // Rows are keyed by orderId, and a repeated id collapses in the set. For example, eleven
        // rows with one id repeated give a set of ten, and the assertion fails.
        HashSet<String> ids = new HashSet<>();
        for (WelfareOrderDetailVo row : rows) ids.add(row.orderId);
        assertEquals("events listed once each", ids.size(), rows.size());
    }
}
