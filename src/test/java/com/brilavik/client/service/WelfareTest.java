/*
 * Runs the public-welfare screens in Robolectric and checks what a user sees and can do with
 * events. Covered are the CommonwealActivity list filtered by its state tabs and an event's detail
 * screen, whose join button works once per user. Also covered are publishing an event, which must
 * then sit in the publisher's own list with state 0, and MainActivity's service tab, which must
 * list only running events. Outcomes are read from started intents, toasts and rows. RecyclerView
 * rows exist only after firstTitle lays the list out by hand, and TestSupport.idle is called
 * between each action and its checks.
 */
package com.brilavik.client.service;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.application.Config;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.main.MainActivity;
import com.brilavik.client.ui.service.ServiceFragment;
import com.brilavik.client.ui.service.model.WelfareOrderDetailVo;
import com.brilavik.client.ui.service.welfare.PublicHelpActivity;
import com.brilavik.client.ui.service.welfare.CommonwealActivity;
import com.brilavik.client.ui.service.welfare.EventDetailActivity;
import com.brilavik.client.ui.service.welfare.RegisterResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Welfare list by state, an event's detail, joining it once; publishing an event. */
@RunWith(AppTestRunner.class)
public class WelfareTest {

    @Test
    public void runningEventOpensItsDetailAndIsJoinedOnce() throws Exception {
        // a fresh user: other tests join events as the example user
        com.brilavik.client.account.Accounts.newUser(RuntimeEnvironment.getApplication());
        // Built without an intent, the list opens on its default tab, whose first row is checked
        // next.
        CommonwealActivity list = Robolectric.buildActivity(CommonwealActivity.class).setup().get();
        TestSupport.idle(10);
        assertEquals("社区义务理发", firstTitle(list));
        ((RadioGroup) list.findViewById(R.id.rg_commonweal)).getChildAt(1).performClick();
        TestSupport.idle(10);
        assertTrue(titles(list).contains("旧衣捐赠"));
        ((RadioGroup) list.findViewById(R.id.rg_commonweal)).getChildAt(0).performClick();
        TestSupport.idle(10);
        RecyclerView rv = list.findViewById(R.id.commonweal_list);
        // Back on tab 0 the first row is the event checked above; its click must start
        // EventDetailActivity, and that intent is reused below.
        rv.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());

        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, open).setup().get();
        TestSupport.idle(10);
        assertEquals("社区义务理发", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        // The join button has id btn_addnewaddress and must be visible to a user who has not
        // joined.
        View join = detail.findViewById(R.id.btn_addnewaddress);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        TestSupport.idle(10);
        Intent done = shadowOf(detail).getNextStartedActivity();
        // The failure message carries the latest toast, which tells why a join was refused.
        assertNotNull("joined; toast: " + ShadowToast.getTextOfLatestToast(), done);
        assertEquals(RegisterResultActivity.class.getName(), done.getComponent().getClassName());

        // The same screen tapped again must start nothing, because a second join by this user is
        // refused.
        join.performClick();
        TestSupport.idle(10);
        assertNull("a second join is refused", shadowOf(detail).getNextStartedActivity());
        // A new detail screen built from the same intent loads the event again, so a hidden button
        // shows the join was stored and is not just the old screen's state.
        EventDetailActivity again = Robolectric.buildActivity(EventDetailActivity.class, open).setup().get();
        TestSupport.idle(10);
        assertEquals("joined: no join button", View.GONE, again.findViewById(R.id.btn_addnewaddress).getVisibility());
    }

    @Test
    public void publishedEventAwaitsReview() {
        TestSupport.login(RuntimeEnvironment.getApplication());
        PublicHelpActivity publish = Robolectric.buildActivity(PublicHelpActivity.class).setup().get();
        TestSupport.idle(10);
        ((EditText) publish.findViewById(R.id.title_et)).setText("河边清扫");
        ((EditText) publish.findViewById(R.id.tv_publichelp_name)).setText("小王");
        ((EditText) publish.findViewById(R.id.tv_publichelp_phone)).setText("13800000001");
        ((EditText) publish.findViewById(R.id.uploadphotoview_publichelp).findViewById(R.id.et_servicedes)).setText("周六上午清扫河岸");
        // Submitting before a deadline is chosen fails at once with a toast and needs no idle, so
        // the field checks run before any request is made.
        publish.findViewById(R.id.btn_addnewaddress).performClick();
        assertEquals("请填选择截止时间", ShadowToast.getTextOfLatestToast());
        // rl_stoptime opens the deadline picker, and AddressTest.find reaches its confirm button
        // by label in the dialog's views to accept the value shown.
        publish.findViewById(R.id.rl_stoptime).performClick();
        AddressTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        publish.findViewById(R.id.btn_addnewaddress).performClick();
        // With the deadline set the submission goes through; idling lets its reply arrive, after
        // which the screen shows success and finishes.
        TestSupport.idle(10);
        assertEquals("公益提交审核成功", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
        // The check goes past the UI: the publisher's own events are fetched straight from the API
        // for Config.ADCODE, blocking for the first emission.
        Map<String, String> q = new HashMap<>();
        q.put("adcode", Config.ADCODE);
        // Entry 0 is taken, so the new event must come first in that list.
        WelfareOrderDetailVo mine = ApiServiceManager.getInstance().getApiServices(publish)
                .queryIssueMyFaBu(q).blockingFirst().getData().get(0);
        assertEquals("河边清扫", mine.welfareTitle);
        assertEquals("under review", 0, mine.welfareState);
    }

    @Test
    public void serviceTabListsOnlyRunningEvents() {
        // Event template with orderId and welfareTitle as %s and welfareState as %d; the other
        // fields are the same for all three events.
        String event = "{orderId:'%s',welfareTitle:'%s',welfareState:%d,adcode:'411622',deadline:2051193600000,peopleCounting:5}";
        // Three events in states 0, 3 and 4 are stored under welfare before the main screen
        // starts, so its first load includes them.
        TestSupport.record("welfare", String.format(event, "3801", "敬老院探访", 0));
        TestSupport.record("welfare", String.format(event, "3802", "河滩植树", 3));
        TestSupport.record("welfare", String.format(event, "3803", "冬衣募集", 4));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ll_service switches to the service tab, whose fragment is then found with Svc.fragment.
        main.findViewById(R.id.ll_service).performClick();
        TestSupport.idle(20);
        ViewGroup rows = Svc.fragment(main, ServiceFragment.class).getView().findViewById(R.id.service_commonweal_activity_list);
        java.util.List<String> l = new java.util.ArrayList<>();
        // The event rows are plain children of a ViewGroup, so all of them are read without a
        // layout step.
        for (int i = 0; i < rows.getChildCount(); i++) l.add(((TextView) rows.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        // Worked case: of the three added events only the state-3 one may appear, after the
        // running event the list already held. States 0 and 4 must be filtered out, and the order
        // must be as given.
        assertEquals(Arrays.asList("社区义务理发", "河滩植树"), l);
    }

    /**
     * Collects the titles of the laid-out rows, calling firstTitle only for its layout step and
     * dropping its result. Rows beyond 2000 pixels are not created, so the list can be shorter
     * than the data.
     */
    static java.util.List<String> titles(CommonwealActivity a) {
        firstTitle(a);
        RecyclerView rv = a.findViewById(R.id.commonweal_list);
        java.util.List<String> l = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) l.add(((TextView) rv.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        return l;
    }

    /**
     * Lays the list out at 1080 by 2000 pixels after an unspecified measure so that rows exist,
     * then returns the first row's title; an empty list fails with a NullPointerException from
     * getChildAt(0).
     */
    static String firstTitle(CommonwealActivity a) {
        RecyclerView rv = a.findViewById(R.id.commonweal_list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        return ((TextView) rv.getChildAt(0).findViewById(R.id.item_title)).getText().toString();
    }
}
