/*
 * Checks the discounts screen and its share flow. The first test receives a coupon, compares the
 * listed count with the server's and opens the share screen from the bottom button. The second
 * starts from a new user, so the shared list begins empty, shares a coupon, opens the link logged
 * under the MyLog tag as a friend would, and expects the share screen to list that coupon.
 */
package com.brilavik.client.me;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.account.Accounts;
import com.brilavik.client.ui.me.account.MineDiscountActivity;
import com.brilavik.client.ui.me.account.MineDiscountShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My discounts: the coupons received are listed as valid, the share button opens the share screen, a shared coupon is listed there. */
@RunWith(AppTestRunner.class)
public class DiscountTest {

    @Test
    public void receivedCouponsAreListed() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx);
        Map<String, String> get = new HashMap<>();
        get.put("red_id", "402");
        // The error fallback lets the receive fail without failing the test; the count is read
        // from the server afterwards in either case.
        Orders.api(ctx).getDiscount(get).onErrorReturnItem(new com.brilavik.client.bean.BaseBean<>()).blockingFirst();
        int mine = Orders.api(ctx).getDiscountData(new HashMap<>()).blockingFirst().getData().size();

        MineDiscountActivity a = AccountTest.open(MineDiscountActivity.class);
        RecyclerView rv = CollectTest.list(AccountTest.page(a, 0), R.id.list_rv);
        // The valid tab lists exactly as many coupons as the server returns for the user.
        assertEquals(mine, rv.getAdapter().getItemCount());
        boolean shown = false;
        for (int i = 0; i < rv.getChildCount(); i++)
            shown |= "优选自营店满50减5".equals(((TextView) rv.getChildAt(i).findViewById(R.id.discount_intro_tv)).getText().toString());
        assertEquals("received coupon shown", true, shown);

        a.findViewById(R.id.bottom_tv).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(MineDiscountShareActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void couponShareTellsTheFailureAndTheSharedCouponIsListed() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A new user has shared nothing, so the empty check and the count of 1 below are exact.
        Accounts.newUser(ctx);
        Map<String, String> get = new HashMap<>();
        get.put("red_id", "401");
        // Without an error fallback, a new user must be able to receive coupon 401.
        Orders.api(ctx).getDiscount(get).blockingFirst();
        assertEquals("nothing shared yet", 0, shared().getAdapter().getItemCount());

        MineDiscountActivity a = AccountTest.open(MineDiscountActivity.class);
        CollectTest.list(AccountTest.page(a, 0), R.id.list_rv).getChildAt(0).findViewById(R.id.discount).performClick();
        // The share reports failure in a toast and leaves the screen open; the link it built is
        // still logged.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
        assertFalse(a.isFinishing());

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyLog");
        // The greedy pattern removes everything up to the last url=, leaving the link, which is
        // opened and closed with its body unread.
        new URL(logs.get(logs.size() - 1).msg.replaceFirst("^.*url=", "")).openStream().close(); // a friend opens the shared link
        RecyclerView rv = shared();
        assertEquals(1, rv.getAdapter().getItemCount());
        // The shared coupon appears once, with its amount shown in two decimals.
        assertEquals("¥10.00", ((TextView) rv.getChildAt(0).findViewById(R.id.jin_e_tv)).getText().toString());
    }

    private static RecyclerView shared() {
        MineDiscountShareActivity a = AccountTest.open(MineDiscountShareActivity.class);
        // The list view is passed as its own page: list lays it out, and findViewById returns the
        // view itself since its id matches.
        return CollectTest.list(a.findViewById(R.id.list_rv), R.id.list_rv);
    }
}
