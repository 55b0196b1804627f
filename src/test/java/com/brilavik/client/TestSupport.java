package com.brilavik.client;

import android.content.Context;
import android.os.Looper;

import com.brilavik.client.application.Config;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.mvp.model.UserInfoModel;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.utils.Md5Utils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps for the tests: let Rx answers from the stand-in land, and sign in the example user. */
public final class TestSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";
    public static final String PAY_PASSWORD = "666666";

    private TestSupport() {
    }

    /** Runs the main looper and gives the io threads time, so responses from the stand-in land. */
    public static void idle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Signs the example user in through the app's own login call and saves token and user as LoginPresenter does. */
    public static UserInfoModel login(Context context) {
        UserInfoModel model = ApiServiceManager.getInstance().getApiServices(context)
                .login(PHONE, Md5Utils.decodeTo32(PASSWORD)).blockingFirst();
        UserInfo.saveToken(context, model.getData().getToken());
        UserInfo.saveUserInfo(context, model.getData());
        return model;
    }

    /** Adds a record to a collection of the stand-in through its operator call stub/add, as its data file would hold it. */
    public static void record(String collection, String json) {
        try (InputStream in = new URL(Config.BASEURL + "stub/add?coll=" + collection + "&record=" + URLEncoder.encode(json, "UTF-8")).openStream()) {
            in.read();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
