/*
 * Seeds a user and several orders, logs in as that user and checks the award rank screen's texts
 * and its top list. Paid orders queue by createTime, oldest first, each paid back its giveMoney
 * out of its needPayMoney, and the screen reports the user's place and totals. The second test
 * seeds a user without a phone and checks that its row shows an empty phone text.
 */
package com.brilavik.client.me;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.me.account.AwardRankActivity;
import com.brilavik.client.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The award rank: the queue of the users' paid orders, oldest first, each with the reward given back to it. */
@RunWith(AppTestRunner.class)
public class AwardRankTest {

    @Test
    public void rankQueuesThePaidOrdersWithTheirRewards() {
        // The seeded record and the login below use the same hashed value, so the login matches
        // the record.
        String password = Md5Utils.decodeTo32("zhou3701");
        TestSupport.record("users", "{userId:'3701',phone:'13900003701',nickName:'老周',password:'" + password + "'}");
        String order = "{orderId:'%s',userId:'%s',payStatus:%d,createTime:%d,needPayMoney:%d,giveMoney:%d}";
        TestSupport.record("orders", String.format(order, "3711", "2", 1, 1700000000000L, 80, 30));
        TestSupport.record("orders", String.format(order, "3712", "3701", 1, 1700000001000L, 50, 50));
        TestSupport.record("orders", String.format(order, "3713", "3701", 1, 1700000002000L, 120, 20));
        TestSupport.record("orders", String.format(order, "3714", "3701", 1, 1700000003000L, 40, 0));
        // Order 3715 is unpaid; the expected totals leave it out even though its createTime is the
        // oldest.
        TestSupport.record("orders", String.format(order, "3715", "3701", 0, 1600000000000L, 60, 0));
        // The seeded user's token is saved so the screen loads this user's rank instead of the
        // default test account's.
        UserInfo.saveToken(RuntimeEnvironment.getApplication(), ApiServiceManager.getInstance().getApiServices(RuntimeEnvironment.getApplication())
                .login("13900003701", password).blockingFirst().getData().getToken());
        AwardRankActivity rank = AccountTest.open(AwardRankActivity.class);
        // Of the paid orders 3711 to 3714, a rank of 2 with 20.00/120.00 leaves out 3712, whose 50
        // given equals its 50 needed, so 3713 stands second behind 3711.
        assertEquals("当前排名:2", text(rank.findViewById(R.id.current_rank_tv)));
        assertEquals("正在奖励:20.00/120.00元", text(rank.findViewById(R.id.current_award_tv)));
        // Totals over the user's paid orders: 50 + 20 + 0 = 70 given of 50 + 120 + 40 = 210
        // needed, and the current order 3713 is the 2nd of these 3.
        assertEquals("累计奖励:70.00/210.00(第2/3个订单)", text(rank.findViewById(R.id.total_award_tv)));
        RecyclerView rv = rank.findViewById(R.id.top10_rank_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        // Row 0 is order 3711 of user 2, the oldest paid one; its time is formatted with the
        // yyyy/MM/dd HH:mm pattern.
        assertEquals("第一名小李", text(rv.getChildAt(0).findViewById(R.id.rank_name_tv)));
        assertEquals("30.00/80.00元", text(rv.getChildAt(0).findViewById(R.id.self_total_tv)));
        assertEquals("下单时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINESE).format(1700000000000L),
                text(rv.getChildAt(0).findViewById(R.id.order_time_tv)));
        // Row 1 belongs to the seeded user, matching the rank of 2 above.
        assertEquals("第二名老周", text(rv.getChildAt(1).findViewById(R.id.rank_name_tv)));
    }

    @Test
    public void aRankedUserWithoutAPhoneIsListed() {
        // The user record has no phone field, and its paid order puts the user into the queue.
        TestSupport.record("users", "{userId:'3702',nickName:'老孙'}");
        TestSupport.record("orders", "{orderId:'3721',userId:'3702',payStatus:1,createTime:1700000004000,needPayMoney:90,giveMoney:10}");
        // The default login is used, so the row is expected in the list even though it is not the
        // logged-in user's.
        TestSupport.login(RuntimeEnvironment.getApplication());
        AwardRankActivity rank = AccountTest.open(AwardRankActivity.class);
        RecyclerView rv = rank.findViewById(R.id.top10_rank_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        boolean listed = false;
        // Every bound row is searched; a row whose name ends with the seeded nickname must show an
        // empty phone text.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i).findViewById(R.id.rank_name_tv)).endsWith("老孙")) {
                assertEquals("", text(rv.getChildAt(i).findViewById(R.id.rank_phone_tv)));
                listed = true;
            }
        }
        assertTrue(listed);
    }

    private static String text(android.view.View v) {
        return ((TextView) v).getText().toString();
    }
}
