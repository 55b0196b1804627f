/*
 * Checks the collections screen against the server's collection lists. Each test first collects
 * something through the API, opens MineCollectActivity, moves to a tab with AccountTest.page and
 * reads the tab's list after list has laid out the page. collectedGoods counts goods collections
 * on the server, so a deletion is checked both on screen and there.
 */
package com.brilavik.client.me;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.ui.me.collect.MineCollectActivity;
import com.brilavik.client.ui.service.classify.FindHelperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.brilavik.client.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My collections (helpers, goods, terminal goods): listing what the goods and order screens collected, deleting in edit mode. */
@RunWith(AppTestRunner.class)
public class CollectTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx);
    }

    static RecyclerView list(View page, int id) {
        // Laying out the whole page binds the list's rows, so callers can use getChildAt right
        // after.
        page.measure(0, 0);
        page.layout(0, 0, 1080, 4000);
        return page.findViewById(id);
    }

    int collectedGoods() {
        Map<String, String> m = new HashMap<>();
        m.put("shopType", "2");
        // Counts goods collected with shopType 2, the kind the test collects and the goods tab
        // must match.
        return Orders.api(ctx).getCollectionGoodsList(m).blockingFirst().getData().list.size();
    }

    @Test
    public void collectedGoodsAreListedAndDeletedInEditMode() {
        Map<String, String> m = new HashMap<>();
        m.put("goodsId", "101");
        m.put("shopType", "2");
        m.put("signStr", "0");
        Orders.api(ctx).collectGoods(m).blockingFirst();
        // The count is taken after collecting goods 101, so the tab has at least one row to check
        // and delete.
        int before = collectedGoods();

        MineCollectActivity a = AccountTest.open(MineCollectActivity.class);
        View page = AccountTest.page(a, 1);
        RecyclerView rv = list(page, R.id.list_rv);
        assertEquals(before, rv.getAdapter().getItemCount());
        // right_tv switches the list into edit mode, which the delete button and the select boxes
        // depend on.
        a.findViewById(R.id.right_tv).performClick();
        a.findViewById(R.id.delete_Tv).performClick();
        // Deleting with nothing checked stops at a toast.
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        // The page is laid out again so the rows rebound in edit mode expose their check boxes.
        rv = list(page, R.id.list_rv);
        ((CheckBox) rv.getChildAt(0).findViewById(R.id.check_select_cb)).setChecked(true);
        a.findViewById(R.id.delete_Tv).performClick();
        idle(10);
        // With one row checked, both the adapter and the server drop from before to before - 1.
        assertEquals(before - 1, rv.getAdapter().getItemCount());
        assertEquals(before - 1, collectedGoods());
    }

    @Test
    public void collectedHelperIsListed() {
        Map<String, String> m = new HashMap<>();
        m.put("helperId", "701");
        Orders.api(ctx).userCollectHelper(m).blockingFirst();
        MineCollectActivity a = AccountTest.open(MineCollectActivity.class);
        RecyclerView rv = list(AccountTest.page(a, 0), R.id.collect_list_rv);
        assertTrue(rv.getAdapter().getItemCount() > 0);
        // The first helper row is expected to be helper 701, collected above.
        assertEquals("张阿姨", ((TextView) rv.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void hireOpensTheScreenOfTheHelpersLatestOrder() {
        Map<String, String> m = new HashMap<>();
        m.put("helperId", "701");
        Orders.api(ctx).userCollectHelper(m).blockingFirst();
        Map<String, Object> o = new HashMap<>();
        o.put("serviceProjectName", "搬家帮手");
        o.put("serviceProviderId", "701");
        // A find-help order naming helper 701 as provider gives the hire button an order to
        // reopen.
        Orders.api(ctx).insertFindHelpOrder(o).blockingFirst();
        MineCollectActivity a = AccountTest.open(MineCollectActivity.class);
        RecyclerView rv = list(AccountTest.page(a, 0), R.id.collect_list_rv);
        for (int i = 0; i < rv.getChildCount(); i++)
            if ("张阿姨".equals(((TextView) rv.getChildAt(i).findViewById(R.id.name_tv)).getText().toString()))
                rv.getChildAt(i).findViewById(R.id.help_tv).performClick();
        idle(10);
        Intent hire = shadowOf(a).getNextStartedActivity();
        assertEquals(FindHelperActivity.class.getName(), hire.getComponent().getClassName());
    }
}
