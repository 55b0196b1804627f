/*
 * Drives the wallet screens under Robolectric after setUp logs in through TestSupport and keeps
 * the returned user data. open builds an activity through its lifecycle, page switches its pager
 * and lays out the visible fragment, and row reads one line of a details list, so each test opens
 * a screen, moves to a tab and reads texts from laid-out rows. Values the tests change on the
 * server are read again with a fresh login, because the user kept by setUp is a snapshot taken
 * before the test acted.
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
import android.widget.EditText;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.application.Config;
import com.brilavik.client.mvp.model.DataBean;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.me.account.MineAccountCashActivity;
import com.brilavik.client.ui.me.account.MineIntegralActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;

import static com.brilavik.client.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet screens of the me tab: cash account (balance, charge, fund details) and points account (details, exchange). */
@RunWith(AppTestRunner.class)
public class AccountTest {
    private Context ctx;
    /**
     * Snapshot of the account as setUp's login returned it; expected numbers are derived from it,
     * so it holds the state before the test's own actions.
     */
    private DataBean user;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        user = TestSupport.login(ctx).getData();
    }

    static <T extends Activity> T open(Class<T> type) {
        // setup() takes the activity through create, start and resume, and idle follows so the
        // screen's first loads are done before any text is read.
        T a = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        idle(10);
        return a;
    }

    /** Shows a tab of the screen's pager and returns the page's root view. */
    static View page(Activity a, int tab) {
        // Screens name their pager either container_vp or list_vp; the first id is tried and the
        // second used when it is absent.
        View pager = a.findViewById(R.id.container_vp);
        ((ViewPager) (pager != null ? pager : a.findViewById(R.id.list_vp))).setCurrentItem(tab);
        idle(8);
        View v = null;
        // The fragment with the user-visible hint and a view is the tab just shown; its root is
        // the page the callers search.
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments())
            if (f.getUserVisibleHint() && f.getView() != null) v = f.getView();
        // Measuring and a fixed 1080 by 4000 layout make RecyclerViews on the page bind rows, so
        // getChildAt returns views afterwards.
        v.measure(0, 0);
        v.layout(0, 0, 1080, 4000);
        return v;
    }

    /** Type and amount of row {@code i} of a details list. */
    static String row(View page, int i) {
        View v = ((RecyclerView) page.findViewById(R.id.list_rv)).getChildAt(i);
        return ((TextView) v.findViewById(R.id.account_type_tv)).getText() + " " + ((TextView) v.findViewById(R.id.account_num_tv)).getText();
    }

    @Test
    public void pointsAreExchangedForBalanceShownInTheCashAccount() {
        MineIntegralActivity points = open(MineIntegralActivity.class);
        assertEquals(String.valueOf(user.getIntegral()), ((TextView) points.findViewById(R.id.yu_e_tv)).getText().toString());
        View exchange = page(points, 1);
        ((RecyclerView) exchange.findViewById(R.id.integral_list_rv)).getChildAt(1).performClick();
        exchange.findViewById(R.id.exchange_tv).performClick();
        idle(10);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The header drops by exactly 200 points, and the points detail, opened anew, lists the
        // exchange first as -200.00.
        assertEquals(String.valueOf(user.getIntegral() - 200), ((TextView) points.findViewById(R.id.yu_e_tv)).getText().toString());
        assertEquals("积分转余额 -200.00", row(page(open(MineIntegralActivity.class), 0), 0));

        // A fresh login reads the balance after the exchange; the user field still holds the
        // balance from before it.
        double balance = TestSupport.login(ctx).getData().getAdvance();
        MineAccountCashActivity cash = open(MineAccountCashActivity.class);
        // The balance is prefixed with ¥ and always shown with two decimals, e.g. 12.5 appears as
        // ¥12.50.
        assertEquals("¥" + new DecimalFormat("0.00").format(balance), ((TextView) cash.findViewById(R.id.balance_amount_tv)).getText().toString());
        // Tab 1 of the cash screen holds fund details; the same exchange appears there as +2.00,
        // so 200 points gave 2.00 of balance.
        assertEquals("积分兑换 +2.00", row(page(cash, 1), 0));
    }

    @Test
    public void exchangeBeyondThePointsHeldIsRefused() {
        MineIntegralActivity points = open(MineIntegralActivity.class);
        View exchange = page(points, 1);
        ((RecyclerView) exchange.findViewById(R.id.integral_list_rv)).getChildAt(5).performClick();
        exchange.findViewById(R.id.exchange_tv).performClick();
        idle(10);
        assertEquals("兑换失败！", ShadowToast.getTextOfLatestToast());
        // A new login proves the refused exchange left the points unchanged on the server, not
        // only on screen.
        assertEquals(user.getIntegral(), TestSupport.login(ctx).getData().getIntegral());
    }

    @Test
    public void chargeOpensThePaymentForTheRechargeRecord() {
        MineAccountCashActivity cash = open(MineAccountCashActivity.class);
        View charge = page(cash, 0);
        charge.findViewById(R.id.charge_tv).performClick();
        // The toast is read without idle, so the empty-amount check runs during the click itself
        // and starts nothing.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) charge.findViewById(R.id.je_et)).setText("50");
        charge.findViewById(R.id.charge_tv).performClick();
        idle(10);
        // The recharge record exists before payment starts; the pay screen receives the recharge
        // type and the record's id as extras.
        Intent pay = shadowOf(cash).getNextStartedActivity();
        assertEquals(NewPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(Config.PAY_RECHARGE, pay.getStringExtra("TYPE"));
        assertTrue(pay.getStringExtra("OrderId").length() > 0);
    }
}
