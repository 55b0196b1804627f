/*
 * Helpers that create and sign in users against the backend at Config.BASEURL. newPhone makes a
 * fresh phone number, and newUser requests a code for it. smsCode reads that code back from the
 * server's stub/smsCode endpoint, and newUser then registers the user and stores the returned
 * token and profile. canLogin reports whether a login call yields a token. The phone counter is
 * static and atomic, so every call in one JVM gets a new number.
 */
package com.brilavik.client.account;

import android.content.Context;

import com.brilavik.client.application.Config;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.mvp.model.UserInfoModel;
import com.brilavik.client.retrofit.ApiService;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.utils.Md5Utils;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Steps the account tests share: the SMS code the stand-in "sent", fresh users, logins through the app's call. */
public final class Accounts {
    static final String PASSWORD = "abc123";
    /**
     * Seeded from nanoTime modulo 100000 so separate runs tend to start the counter at different
     * values.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

    private Accounts() {
    }

    static String newPhone() {
        // Gives "139" followed by the counter zero-padded to eight digits, for example counter
        // 4217 gives 13900004217, eleven characters.
        return String.format("139%08d", SEQ.incrementAndGet());
    }

    /** The code the stand-in last sent to the phone, read through its operator endpoint stub/smsCode. */
    static String smsCode(String phone) throws Exception {
        // Reads the JSON reply and returns its data member as a string; try-with-resources closes
        // the stream even when parsing throws.
        try (InputStreamReader in = new InputStreamReader(new URL(Config.BASEURL + "stub/smsCode?phone=" + phone).openStream(),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().get("data").getAsString();
        }
    }

    /** Registers a fresh user through the app's send-code and register calls, signs it in and returns its phone. */
    public static String newUser(Context context) throws Exception {
        ApiService api = ApiServiceManager.getInstance().getApiServicesCLB(context);
        String phone = newPhone();
        Map<String, Object> send = new HashMap<>();
        send.put("phone", phone);
        send.put("type", 1);
        // blockingFirst waits for the reply, so the code exists on the server before smsCode asks
        // for it.
        api.getPhoneCode(send).blockingFirst();
        Map<String, Object> reg = new HashMap<>();
        // Nickname from the last four digits, for example 13900004217 gives n4217.
        reg.put("nickName", "n" + phone.substring(7));
        reg.put("phone", phone);
        reg.put("code", smsCode(phone));
        // The password goes through Md5Utils.decodeTo32 here just as canLogin does, so a later
        // canLogin with PASSWORD matches what was registered.
        reg.put("password", Md5Utils.decodeTo32(PASSWORD));
        UserInfoModel m = api.register(reg).blockingFirst();
        // Stores the token and profile so later calls in the test run as this new user.
        UserInfo.saveToken(context, m.getData().getToken());
        UserInfo.saveUserInfo(context, m.getData());
        return phone;
    }

    /** Whether the app's login call accepts these credentials (a refusal arrives with its reason and no data). */
    static boolean canLogin(Context context, String phone, String password) {
        try {
            // A null token counts as refused. A refusal with no data makes getData() null, so
            // getToken() throws NullPointerException. That exception, like any error blockingFirst
            // rethrows, is a RuntimeException and ends in false below.
            return ApiServiceManager.getInstance().getApiServices(context).login(phone, Md5Utils.decodeTo32(password))
                    .blockingFirst().getData().getToken() != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
