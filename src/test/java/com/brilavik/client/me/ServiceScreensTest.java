/*
 * Covers three screens of the me tab under Robolectric with a signed-in user. The message test
 * clicks the first message and then checks through getMsgList that the server now marks it read.
 * The help centre test checks that entries load and follows the report button into
 * CommitProblemActivity. It walks that screen's validation toasts in order and submits with a
 * picture. Finally it finds the logged request and fetches the uploaded image back to compare
 * bytes.
 */
package com.brilavik.client.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.ui.me.NoticeActivity;
import com.brilavik.client.ui.me.model.MsgBean;
import com.brilavik.client.ui.me.userinfo.CommitProblemActivity;
import com.brilavik.client.ui.me.userinfo.CustomerServiceActivity;
import com.brilavik.client.ui.me.userinfo.MsgListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.brilavik.client.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's messages, customer service (help centre) and problem report. */
@RunWith(AppTestRunner.class)
public class ServiceScreensTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx);
    }

    @Test
    public void messageOpensItsPageAndIsMarkedRead() {
        MsgListActivity a = AccountTest.open(MsgListActivity.class);
        RecyclerView rv = a.findViewById(R.id.msg_list_rv);
        View page = a.findViewById(android.R.id.content);
        page.measure(0, 0);
        // Laying out the whole content view at 1080x4000 makes the list create its rows, so
        // getChildAt(0) is not null.
        page.layout(0, 0, 1080, 4000);
        // Exactly two messages must be listed for the signed-in user.
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.getChildAt(0).performClick();
        idle(10);
        Intent notice = shadowOf(a).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
        // The NoticeActivity intent carries the message id used to find the message in the
        // server's list.
        String id = notice.getStringExtra("id");
        Map<String, String> m = new HashMap<>();
        m.put("statusStr", "0");
        // Only the entry whose infoId matches the clicked message is checked, and its isRead must
        // now be "1".
        for (MsgBean b : Orders.api(ctx).getMsgList(m).blockingFirst().getData())
            if (id.equals(b.infoId)) assertEquals("1", b.isRead);
    }

    @Test
    public void helpCentreListsEntriesAndProblemReportIsChecked() throws Exception {
        CustomerServiceActivity a = AccountTest.open(CustomerServiceActivity.class);
        RecyclerView rv = a.findViewById(R.id.list_problem);
        assertTrue("help centre entries", rv.getAdapter().getItemCount() > 0);
        a.findViewById(R.id.commit_problem).performClick();
        // The report button only starts an activity; the captured intent is then used to build
        // CommitProblemActivity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommitProblemActivity.class.getName(), next.getComponent().getClassName());

        CommitProblemActivity c = org.robolectric.Robolectric.buildActivity(CommitProblemActivity.class, next).setup().get();
        ((EditText) c.findViewById(R.id.problem)).setText("太短");
        c.findViewById(R.id.commit).performClick();
        // A short text is refused first, before the other fields are checked.
        assertEquals("您输入的内容太少了", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.problem)).setText("订单页面打开很慢，请看看");
        c.findViewById(R.id.commit).performClick();
        // With long enough text the next refusal is for the missing name, so validation checks the
        // text before the name.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.name)).setText("王先生");
        ((EditText) c.findViewById(R.id.phone)).setText("13800000001");
        // AfterSaleTest.addPicture attaches the local picture problem.png to the report.
        AfterSaleTest.addPicture(c, "problem.png");
        c.findViewById(R.id.commit).performClick();
        // Idling lets the submit response arrive, after which the success toast shows and the
        // screen finishes.
        idle(10);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());
        String sent = null;   // the report as the app logged its request: its picture is served back
        // The last logged POST to addFeedback wins; substring(5) drops the "POST " prefix and
        // leaves the request URL.
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) if (l.msg.startsWith("POST ") && l.msg.contains("addFeedback")) sent = l.msg.substring(5);
        // The imgs query parameter gives where the uploaded picture is served, and fetching it
        // must return the same bytes as the local picture.
        assertArrayEquals(AfterSaleTest.picture("problem.png"), TestSupport.fetch(Uri.parse(sent).getQueryParameter("imgs")));
    }
}
