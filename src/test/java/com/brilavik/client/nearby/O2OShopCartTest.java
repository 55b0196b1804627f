/*
 * Tests the O2O shop cart flow from a filled cart to the payment screen. cartWithGoods105 signs in
 * and adds goods 105 of shop 23 through the API, so the cart screen and the sure order screen find
 * real items. The first test settles the cart and replays the captured intent into
 * O2OSureOrderActivity. It then checks that submitting starts NewPayActivity for an O2O order. The
 * second test checks that the points dialog on the sure order screen refuses letters.
 */
package com.brilavik.client.nearby;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.me.order.o2oorder.O2OSureOrderActivity;
import com.brilavik.client.ui.nearby.ShopCartActivity;
import com.ut.device.UTDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The O2O shop's cart (from a shop on the nearby map): settle into the sure order, submit, and go to pay. */
@RunWith(AppTestRunner.class)
public class O2OShopCartTest {

    /** Signs in and puts two of shop 23's goods 105 into the cart. */
    private static void cartWithGoods105(Application app) {
        // Login comes first because the add request carries the user's token.
        TestSupport.login(app);
        HashMap<String, String> add = new HashMap<>();
        add.put("goodsId", "105");
        add.put("goodsType", "2");
        add.put("shopId", "23");
        add.put("num", "2");
        // The device id from UTDevice is sent alongside the token in the cart request.
        add.put("equipment", UTDevice.getUtdid(app));
        add.put("token", UserInfo.getToken(app));
        // Any answer other than success fails here, before a screen is built.
        assertEquals("success", ApiServiceManager.getInstance().getApiServices(app).addO2OToCart(add).blockingFirst().getMessage());
    }

    @Test
    public void cartSettlesIntoSureOrderAndPay() {
        Application app = RuntimeEnvironment.getApplication();
        cartWithGoods105(app);

        // The cart is opened for shop 23, the shop the goods were added to.
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class,
                new Intent(app, ShopCartActivity.class).putExtra("shopId", "23")).setup().get();
        TestSupport.idle(10);
        // The title must start with the cart label followed by an opening bracket.
        assertTrue(((TextView) cart.findViewById(R.id.title_toolbar)).getText().toString().startsWith("购物车("));
        // Settling must start the sure order screen and pass the shop id along.
        cart.findViewById(R.id.settlement).performClick();
        TestSupport.idle(10);
        Intent sure = shadowOf(cart).getNextStartedActivity();
        assertEquals(O2OSureOrderActivity.class.getName(), sure.getComponent().getClassName());
        assertEquals("23", sure.getStringExtra("shopId"));

        // The sure order screen is built from the exact intent the cart started, so it sees the
        // same extras.
        O2OSureOrderActivity order = Robolectric.buildActivity(O2OSureOrderActivity.class, sure).setup().get();
        TestSupport.idle(10);
        RecyclerView goods = order.findViewById(R.id.rcv_makesure_order);
        // The goods list needs an adapter holding at least one cart item.
        assertTrue("cart goods in the order", goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        // Submitting must start NewPayActivity.
        order.findViewById(R.id.ac_sureorder_submitorder).performClick();
        TestSupport.idle(10);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(NewPayActivity.class.getName(), pay.getComponent().getClassName());
        // The TYPE extra equal to Config.O2O_ODER marks the payment as one for an O2O order.
        assertEquals(Config.O2O_ODER, pay.getStringExtra("TYPE"));
    }

    @Test
    public void lettersTypedAsPointsAreAskedForAgain() {
        Application app = RuntimeEnvironment.getApplication();
        cartWithGoods105(app);
        // Builds the sure order screen directly for shop 23, skipping the cart.
        O2OSureOrderActivity order = Robolectric.buildActivity(O2OSureOrderActivity.class,
                new Intent(app, O2OSureOrderActivity.class).putExtra("shopId", "23")).setup().get();
        TestSupport.idle(10);
        // Clicking the points field opens an input dialog instead of editing in place.
        order.findViewById(R.id.et_integral).performClick();
        // The latest dialog is the points dialog just opened.
        Dialog points = ShadowDialog.getLatestDialog();
        ((EditText) points.findViewById(R.id.dialog_edit)).setText("abc");
        points.findViewById(R.id.dialog_confirm_text).performClick();
        // Letters are refused with the toast that asks for a points value.
        assertEquals("请输入积分值", ShadowToast.getTextOfLatestToast());
    }
}
