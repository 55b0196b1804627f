/*
 * Covers sending a red packet from the form to the map and the sent list. signIn logs in and fixes
 * the region and location fields in Config that the screens and services read. The main test fills
 * the form and replays the started intent into NewPayActivity to pay from the first payment row.
 * It replays the started service intent into SendRedPackageService and polls getRedPackage until
 * the packet appears at the chosen point and the send socket flag is set. It then finds the packet
 * in the sent list by red_id and opens its detail. The other tests check the form's input rules
 * and a wrong pay password.
 */
package com.brilavik.client.nearby;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.application.Config;
import com.brilavik.client.mvp.model.NearbyRedPackage;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.service.SendRedPackageService;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.me.ReceiveRedPackageDetailActivity;
import com.brilavik.client.ui.me.RedPackageActivity;
import com.brilavik.client.ui.me.SendRedPackageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending a red packet: the form, balance payment, the send websocket placing it on the map, and the sent list with its detail. */
@RunWith(AppTestRunner.class)
public class SendRedPacketTest {
    /**
     * Set in signIn and shared by the tests for building screens and reading started services.
     */
    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.login(app);
        Config.ADCODE = "411622";
        Config.operationId = "11";
        // The current and red packet coordinates get the same point, so the packet can be looked
        // for at exactly 33.8, 114.53.
        Config.LATITUDE = Config.RED_LATITUDE = 33.8;
        Config.LONGITUDE = Config.RED_LONGITUDE = 114.53;
    }

    @Test
    public void sendPayAndPlaceThenListAndDetail() throws Exception {
        SendRedPackageActivity send = Robolectric.buildActivity(SendRedPackageActivity.class).setup().get();
        // package_time 5, total 10 and count 2 give shares of 5 each, above the one-unit minimum
        // the form enforces.
        RedPacketSteps.text(send, R.id.package_time, "5");
        RedPacketSteps.text(send, R.id.total_money, "10");
        RedPacketSteps.text(send, R.id.package_number, "2");
        send.findViewById(R.id.send_red_package).performClick();
        // Idling lets the create request answer before the started pay intent is read.
        TestSupport.idle(10);
        Intent pay = shadowOf(send).getNextStartedActivity();
        assertEquals(NewPayActivity.class.getName(), pay.getComponent().getClassName());
        // The red packet id arrives as the OrderId extra and is used later to find the packet in
        // the sent list.
        String redId = pay.getStringExtra("OrderId");
        assertNotNull(redId);
        // TYPE equal to Config.PAY_REDPACKAGE makes the pay screen treat this as a red packet
        // payment.
        assertEquals(Config.PAY_REDPACKAGE, pay.getStringExtra("TYPE"));

        NewPayActivity payScreen = Robolectric.buildActivity(NewPayActivity.class, pay).setup().get();
        RecyclerView ways = payScreen.findViewById(R.id.pay_list);
        // Row 0 of the payment list is the balance option, as the success toast below confirms.
        RedPacketSteps.row(ways, 0).performClick();
        RedPacketSteps.payPassword(TestSupport.PAY_PASSWORD);
        assertEquals("余额支付成功", ShadowToast.getTextOfLatestToast());
        // Robolectric records started services without running them, so the SendRedPackageService
        // intent is read from the application shadow.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SendRedPackageService.class.getName(), service.getComponent().getClassName());

        // Replaying that intent runs the service, which places the packet.
        Robolectric.buildService(SendRedPackageService.class, service).create().startCommand(0, 1);
        boolean placed = false;
        // Polls up to 40 times at 250 ms, about ten seconds, until the packet is found and the
        // send socket flag is set.
        for (int i = 0; i < 40 && !(placed && Config.LONG_SOCKET_SEND_RED_PACKAGE_IS_OPEN); i++) {
            Thread.sleep(250);
            HashMap<String, Object> q = new HashMap<>();
            // Asks for the packets of the same adcode the test set in Config.
            q.put("adcode", "411622");
            for (NearbyRedPackage.DataBean b : ApiServiceManager.getInstance().getApiServices(app).getRedPackage(q).blockingFirst().getData()) {
                // Coordinates are compared within 1e-6 because doubles read back may not match
                // exactly; once set, placed stays true.
                placed |= Math.abs(b.getLatitude() - 33.8) < 1e-6 && Math.abs(b.getLongitude() - 114.53) < 1e-6;
            }
        }
        assertTrue("the paid packet is placed at the fix", placed);
        // Checked on its own so a failure shows which of the two conditions was missing.
        assertTrue(Config.LONG_SOCKET_SEND_RED_PACKAGE_IS_OPEN);

        RedPackageActivity sent = Robolectric.buildActivity(RedPackageActivity.class).setup().get();
        TestSupport.idle(10);
        RecyclerView list = sent.findViewById(R.id.send_red_package_list);
        assertTrue(list.getAdapter().getItemCount() > 0);
        Intent detail = null;
        // Clicks rows one by one until one opens the detail for redId, and every row must open
        // ReceiveRedPackageDetailActivity.
        for (int i = 0; i < list.getAdapter().getItemCount() && detail == null; i++) {
            RedPacketSteps.row(list, i).performClick();
            Intent next = shadowOf(sent).getNextStartedActivity();
            assertEquals(ReceiveRedPackageDetailActivity.class.getName(), next.getComponent().getClassName());
            if (redId.equals(next.getStringExtra("red_id"))) detail = next;
        }
        assertNotNull("the sent packet is listed", detail);
        // The detail screen is built from the matching intent and shows the total and count
        // entered on the form.
        ReceiveRedPackageDetailActivity d = Robolectric.buildActivity(ReceiveRedPackageDetailActivity.class, detail).setup().get();
        TestSupport.idle(10);
        // The total of 10 is shown as 10.0.
        assertEquals("10.0", ((TextView) d.findViewById(R.id.total_money)).getText().toString());
        // The count of 2 is shown with the count suffix.
        assertEquals("2个", ((TextView) d.findViewById(R.id.red_package_num)).getText().toString());
    }

    @Test
    public void formRefusesSharesBelowOneYuanAndWrongPayPassword() {
        SendRedPackageActivity send = Robolectric.buildActivity(SendRedPackageActivity.class).setup().get();
        RedPacketSteps.text(send, R.id.package_time, "5");
        // A total of 1 across 2 packets gives 0.5 each, under the minimum, so the form refuses it.
        RedPacketSteps.text(send, R.id.total_money, "1");
        RedPacketSteps.text(send, R.id.package_number, "2");
        send.findViewById(R.id.send_red_package).performClick();
        assertEquals("单个红包的金额最少为1元哦！", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any screen starts.
        assertEquals(null, shadowOf(send).getNextStartedActivity());

        // A total of 2 across 2 packets gives exactly 1 each, which passes, so the pay screen
        // opens.
        RedPacketSteps.text(send, R.id.total_money, "2");
        send.findViewById(R.id.send_red_package).performClick();
        TestSupport.idle(10);
        Intent pay = shadowOf(send).getNextStartedActivity();
        NewPayActivity payScreen = Robolectric.buildActivity(NewPayActivity.class, pay).setup().get();
        RedPacketSteps.row((RecyclerView) payScreen.findViewById(R.id.pay_list), 0).performClick();
        // A password other than TestSupport.PAY_PASSWORD is refused, so SendRedPackageService must
        // not be started.
        RedPacketSteps.payPassword("000000");
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void formRefusesAnAmountOrCountThatIsNotANumber() {
        SendRedPackageActivity send = Robolectric.buildActivity(SendRedPackageActivity.class).setup().get();
        RedPacketSteps.text(send, R.id.package_time, "5");
        // A lone dot is not a number, so the form shows the correct-number toast instead of going
        // on to payment.
        RedPacketSteps.text(send, R.id.total_money, ".");
        RedPacketSteps.text(send, R.id.package_number, "2");
        send.findViewById(R.id.send_red_package).performClick();
        assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());

        // Resetting toasts makes the next assertion see a new toast, not the one left by the first
        // check.
        ShadowToast.reset();
        RedPacketSteps.text(send, R.id.total_money, "10");
        // A fractional count is refused with the same toast as a bad amount.
        RedPacketSteps.text(send, R.id.package_number, "1.5");
        send.findViewById(R.id.send_red_package).performClick();
        assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
        TestSupport.idle(10);
        // Neither bad input may start the pay screen.
        assertEquals(null, shadowOf(send).getNextStartedActivity());
    }
}
