/*
 * Sends the get.integral broadcast to IntegralReceiver and checks that the user's points are
 * refreshed both in the application object and in the stored UserInfo, using the value login
 * returned as the expected figure.
 */
package com.brilavik.client.nearby;

import android.app.Application;
import android.content.Intent;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.TestSupport;
import com.brilavik.client.application.LiveHelpApplication;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.mvp.model.UserInfoModel;
import com.brilavik.client.ui.service.IntegralReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The "get.integral" broadcast the order screens send reloads the user's points from the stand-in. */
@RunWith(AppTestRunner.class)
public class IntegralReceiverTest {

    @Test
    public void broadcastReloadsThePoints() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoModel user = TestSupport.login(app);
        // Setting -1 first means the later equality can only hold after the receiver reloads the
        // points.
        LiveHelpApplication.getInstance().setIntegral(-1);
        // The explicit component sends the broadcast straight to IntegralReceiver, and idling lets
        // its request and callback complete.
        app.sendBroadcast(new Intent(app, IntegralReceiver.class).setAction("get.integral"));
        TestSupport.idle(10);
        assertEquals(user.getData().getIntegral(), LiveHelpApplication.getInstance().getIntegral());
        // The reload must also update the stored user info, not only the application's copy.
        assertEquals(user.getData().getIntegral(), UserInfo.getUserInfo(app).getIntegral());
    }
}
