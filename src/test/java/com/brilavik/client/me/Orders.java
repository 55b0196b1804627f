/*
 * Creates orders in known states by calling the same ApiService endpoints the app's screens use,
 * so UI tests start from real server data. b2c and o2o submit a buy-now order. The paid variants
 * then pay it from the balance with the shared payment map and assert the pay call returned code
 * "1". b2cShipped also has the server at Config.BASEURL ship the order through a plain HTTP GET. A
 * signed-in user is needed first, since payment reads the token from UserInfo.
 */
package com.brilavik.client.me;

import android.app.Dialog;
import android.content.Context;

import com.brilavik.client.application.Config;
import com.brilavik.client.R;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.mvp.model.PayMoneyModel;
import com.brilavik.client.retrofit.ApiService;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.utils.Md5Utils;

import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import static com.brilavik.client.TestSupport.PAY_PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Orders made through the app's own calls (buy now, submit, balance pay) and the stand-in's operator ship step. */
final class Orders {
    private Orders() {
    }

    /**
     * Every helper goes through the app's shared ApiService instance, so requests are made the
     * same way the app makes them.
     */
    static ApiService api(Context c) {
        return ApiServiceManager.getInstance().getApiServices(c);
    }

    /** B2C buy-now of goods 103 as B2CSureOrderActivity submits it; returns the new order id (status 2, unpaid). */
    static String b2c(Context c) {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsId", "103");
        map.put("shopId", "21");
        map.put("productId", "-1");
        map.put("productNum", 1);
        map.put("isZy", 1);
        map.put("integral", 0);
        map.put("redIds", "");
        // blockingFirst waits for the first emission and makes the call synchronous; a failed
        // request throws out of the calling test.
        return api(c).orderSubmit(map).blockingFirst().getData().getOrderId();
    }

    /** A B2C order paid from the balance as PayPresenter.payMoney does (status 3). */
    static String b2cPaid(Context c) {
        String id = b2c(c);
        PayMoneyModel.DataBean paid = api(c).payMoney(payment(c, id)).blockingFirst().getData();
        // The server message is the assertion text, so a refused payment shows why it failed.
        assertEquals(paid.getMsg(), "1", paid.getCode());
        return id;
    }

    /** O2O buy-now of goods 106 for pick-up as TerminalSureOrderActivity submits it (status 2). */
    static String o2o(Context c) {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsId", "106");
        map.put("shopId", "24");
        map.put("productId", "-1");
        map.put("productNum", 1);
        map.put("integral", 0);
        map.put("redId", "");
        map.put("isDsd", 1);
        return api(c).submitO2OOrder(map).blockingFirst().getData().getOrderId();
    }

    /** An O2O order paid from the balance (status 3, waiting to be received). */
    static String o2oPaid(Context c) {
        String id = o2o(c);
        // Uses the O2O pay endpoint with the same payment map the B2C payment uses.
        PayMoneyModel.DataBean paid = api(c).payMoneyO2OOder(payment(c, id)).blockingFirst().getData();
        assertEquals(paid.getMsg(), "1", paid.getCode());
        return id;
    }

    static Map<String, Object> payment(Context c, String orderId) {
        Map<String, Object> map = new HashMap<>();
        // The pay password is passed through Md5Utils.decodeTo32 rather than sent as typed.
        map.put("password", Md5Utils.decodeTo32(PAY_PASSWORD));
        map.put("order_id", orderId);
        map.put("token", UserInfo.getToken(c));
        // payId "3" is the payment type used for the balance payments described above.
        map.put("payId", "3");
        return map;
    }

    /** A paid B2C order the operator has shipped (status 4). */
    static String b2cShipped(Context c) throws Exception {
        String id = b2cPaid(c);
        // Asks the server to ship this order id; operator fails the test unless the answer
        // contains "result":1.
        operator("stub/ship?orderId=" + id);
        return id;
    }

    static void operator(String path) throws Exception {
        try (Scanner in = new Scanner(new URL(Config.BASEURL + path).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response body as a single token.
            String answer = in.useDelimiter("\\A").next();
            // The body is also the assertion message, so a failure shows what the server answered.
            assertTrue(answer, answer.contains("\"result\":1"));
        }
    }

    /** Confirms the app's common dialog (DialogUtils.showDialog). */
    static void confirmDialog() {
        // Takes the most recently shown dialog, so it must run right after the click that opens it
        // and before any other dialog appears.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_confirm_text).performClick();
    }
}
