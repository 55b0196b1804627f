/*
 * Starts LookRedPackageService and waits for it to post a RedpackageMarket on EventBus, which this
 * test object receives through its own subscriber method. The latch hands the event from the
 * posting thread to the test thread. Registration must come before the service starts, or an early
 * answer would be missed.
 */
package com.brilavik.client.nearby;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.application.Config;
import com.brilavik.client.bean.RedpackageMarket;
import com.brilavik.client.service.LookRedPackageService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** The look websocket asks for the chosen operation centre's packets and posts the answer on EventBus. */
@RunWith(AppTestRunner.class)
public class LookRedPacketServiceTest {
    /**
     * Counted down once by onMarket; the test waits on it for at most 15 seconds.
     */
    private final CountDownLatch got = new CountDownLatch(1);
    /**
     * volatile because onMarket may run on the posting thread rather than the test thread.
     */
    private volatile RedpackageMarket market;

    /**
     * POSTING runs the handler on the thread that posts, so no main looper has to run for
     * delivery.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMarket(RedpackageMarket m) {
        market = m;
        got.countDown();
    }

    @Test
    public void postsTheCentresPackets() throws Exception {
        // Set before the service starts so its request names operation centre 11.
        Config.chooseoperationId = "11";
        EventBus.getDefault().register(this);
        try {
            // create then startCommand runs the service, and its answer arrives asynchronously.
            Robolectric.buildService(LookRedPackageService.class).create().startCommand(0, 1);
            assertTrue("an answer from /ws/look", got.await(15, TimeUnit.SECONDS));
            assertTrue(market.getTaskDataBeans().getResult() == 1);
        } finally {
            // Unregistering in finally keeps this instance off the default bus for later tests,
            // even after a failed wait.
            EventBus.getDefault().unregister(this);
        }
    }
}
