/*
 * Logs in, opens the red packet screen for shop 23, grabs packet 501 from the cash tab and checks
 * that the discount tab lists coupons. grabs() and detail() call the API directly, so each count
 * and amount is checked against the server's record of packet 501 rather than against the screen.
 */
package com.brilavik.client.nearby;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.mvp.model.RedPackageDetailModel;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.me.userinfo.MineDiscountFragmentMao;
import com.brilavik.client.ui.nearby.red.CashRedFragment;
import com.brilavik.client.ui.nearby.red.StoreRedPDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A shop's red packets (found by the Bluetooth search): the cash tab grabs packet 501, the discount tab lists the shop's coupons. */
@RunWith(AppTestRunner.class)
public class StoreRedPacketsTest {

    @Test
    public void cashTabGrabsAndDiscountTabLists() {
        TestSupport.login(RuntimeEnvironment.getApplication());
        // The count is taken before the screen starts, so the later before + 1 check measures only
        // the click below.
        int before = grabs();
        StoreRedPDetailActivity a = Robolectric.buildActivity(StoreRedPDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreRedPDetailActivity.class).putExtra("shopId", "23")).setup().get();
        TestSupport.idle(15);
        RecyclerView cash = null, discount = null;
        // Both tabs are fragments of one activity. Each list is found by walking the fragment
        // manager and taking list_rv from the fragment of the matching type.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CashRedFragment) cash = f.getView().findViewById(R.id.list_rv);
            if (f instanceof MineDiscountFragmentMao) discount = f.getView().findViewById(R.id.list_rv);
        }
        assertEquals("packet 501 of shop 23", 1, cash.getAdapter().getItemCount());
        RedPacketSteps.row(cash, 0).findViewById(R.id.item_cashred_get).performClick();
        TestSupport.idle(10);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, grabs());
        // The new grab is expected at index before, that is, appended after the earlier ones. A
        // packet of 20 shared by 4 gives 20 / 4 = 5.0, compared within 0.001.
        assertEquals("an ordinary packet of 20 for 4 pays equal shares", 5.0, detail().getList().get(before).getGet_price(), 0.001);
        // Clicking the same row again must not add a second record, so the count stays at before +
        // 1.
        RedPacketSteps.row(cash, 0).findViewById(R.id.item_cashred_get).performClick();
        TestSupport.idle(5);
        assertEquals("a grabbed packet is not sent again", before + 1, grabs());

        assertTrue("the shop's coupons", discount.getAdapter() != null && discount.getAdapter().getItemCount() > 0);
    }

    static int grabs() {
        return detail().getList().size();
    }

    /**
     * Asks for the detail of red_id 501 and blocks on the first reply. Its list holds one entry
     * per grab, which is what grabs() counts.
     */
    static RedPackageDetailModel.DataBean detail() {
        HashMap<String, Object> q = new HashMap<>();
        q.put("red_id", "501");
        return ApiServiceManager.getInstance().getApiServices(RuntimeEnvironment.getApplication()).getRedPackageDetail(q).blockingFirst().getData();
    }
}
