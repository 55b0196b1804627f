/*
 * Exercises the mall with a signed-in user under Robolectric. The tests cover goods of a class,
 * the goods detail with its spec dialog, the cart's ticks, counts, deletion and collection,
 * checkout to a submitted order, and payment by balance or a second pay way. The steps open, list,
 * count, clickRow, next, text, balance and enterPayPassword come from MallSteps by static import.
 * The local helpers open detail and cart screens and reach the first cart row through the
 * expandable list adapter. Goods 101 to 103 are expected as the assertions describe, and goods
 * 3951 is recorded by its test before use.
 */
package com.brilavik.client.mall;

import android.content.Intent;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.application.Config;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.mall.cart.PayResultActivity;
import com.brilavik.client.ui.mall.cart.ShoppingCartActivity;
import com.brilavik.client.ui.mall.goods.GoodsDetailActivity;
import com.brilavik.client.ui.mall.goods.GoodsListActivity;
import com.brilavik.client.ui.me.order.b2corder.B2CSureOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brilavik.client.mall.MallSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** The mall screens: goods of a class, detail and cart, checkout, payment. */
@RunWith(AppTestRunner.class)
public class MallTest {

    @Before
    public void signIn() {
        // Runs before every test, so each cart and pay call carries a token.
        TestSupport.login(RuntimeEnvironment.getApplication());
    }

    @Test
    public void classListOpensTheDetailOfItsGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
        intent.putExtra("title", "食品饮料");
        // Class id 1, whose sub-classes are expected to hold goods 101 and 103.
        intent.putExtra("goodsCatId", "1");
        GoodsListActivity activity = open(GoodsListActivity.class, intent);
        RecyclerView rv = list(activity, R.id.rcv_goodslist);
        assertEquals("goods 101 and 103 sit under 食品饮料's sub-classes", 2, count(rv));
        clickRow(rv, 0);
        Intent detail = next(activity, GoodsDetailActivity.class);
        // The tapped row may be either goods, so both ids are accepted.
        assertTrue(detail.getStringExtra("goodsId").matches("10[13]"));
    }

    @Test
    public void detailAddsToCartAndTheCountGrows() {
        GoodsDetailActivity detail = openDetail("101");
        // The check needs only the badge to grow, so it holds whatever the starting count is.
        int before = Integer.parseInt(text(detail, R.id.cart_num_tv));
        detail.findViewById(R.id.add_to_cart_tv).performClick();
        TestSupport.idle(15);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Integer.parseInt(text(detail, R.id.cart_num_tv)) > before);
    }

    @Test
    public void shareOnTheDetailTellsTheFailureAndTheScreenStays() {
        GoodsDetailActivity detail = openDetail("101");
        detail.findViewById(R.id.share_goods).performClick();
        // A failing share must toast a text starting with 分享失败, whatever reason follows, and leave
        // the screen open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void buyNowOnTheDetailSubmitsAnOrderForPayment() {
        GoodsDetailActivity detail = openDetail("101");
        detail.findViewById(R.id.ac_goods_buynow).performClick();
        B2CSureOrderActivity order = open(B2CSureOrderActivity.class, next(detail, B2CSureOrderActivity.class));
        order.findViewById(R.id.ac_sureorder_submitorder).performClick();
        TestSupport.idle(15);
        // A non-empty OrderId extra shows the order was created before the pay screen starts.
        assertTrue(next(order, NewPayActivity.class).getStringExtra("OrderId").length() > 0);
    }

    @Test
    public void specGoodsGoToTheCartOnlyWithAChosenSpec() {
        GoodsDetailActivity detail = openDetail("102");
        int before = Integer.parseInt(text(detail, R.id.cart_num_tv));
        detail.findViewById(R.id.add_to_cart_tv).performClick();
        // Goods 102 has specs, so add-to-cart opens the spec dialog instead of adding at once.
        Dialog sku = ShadowDialog.getLatestDialog();
        assertTrue("the spec dialog opens", sku.isShowing());
        // Clearing toasts makes the next assertion see only what this click showed.
        ShadowToast.reset();
        sku.findViewById(R.id.add_cart_tv).performClick();
        TestSupport.idle(10);
        assertNotEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());

        // After 白色 and 4L are picked, the same button must add.
        chooseWhite4L(sku);
        sku.findViewById(R.id.add_cart_tv).performClick();
        TestSupport.idle(15);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Integer.parseInt(text(detail, R.id.cart_num_tv)) > before);
    }

    @Test
    public void specWithoutAProductLeavesNoEarlierProductForTheCart() {
        // Records goods 3951 with two spec rows, colour 白色 or 红色 and capacity 3L or 4L, but a
        // single product 3971 for 白色 4L (svIds 3961,3964) with stock 8.
        TestSupport.record("goods", "{goodsId:'3951',goodsName:'电水壶',goodsType:1,shopId:'22',categoryId:'211',goodsPrice:99.0,"
                + "goodsUnit:'台',goodsImgMaster:'{base}/img/g2.png',stockNum:0,status:1,isZy:'0',"
                + "gsList:[{specName:'颜色',gsvdList:[{specValueId:'3961',goodsSpecValueName:'白色'},{specValueId:'3962',goodsSpecValueName:'红色'}]},"
                + "{specName:'容量',gsvdList:[{specValueId:'3963',goodsSpecValueName:'3L'},{specValueId:'3964',goodsSpecValueName:'4L'}]}],"
                + "products:[{productId:'3971',svIds:'3961,3964',productPrice:99.0,stockNum:8,goodsSpecs:'白色 4L'}]}");
        GoodsDetailActivity detail = openDetail("3951");
        int before = Integer.parseInt(text(detail, R.id.cart_num_tv));
        detail.findViewById(R.id.choose_goods_size).performClick();
        Dialog sku = ShadowDialog.getLatestDialog();
        // Starts from the one valid pair; switching colour to 红色 gives 3962,3964, which matches no
        // product. The dialog must then not keep 3971 from the earlier choice.
        chooseWhite4L(sku);
        ViewGroup rows = sku.findViewById(R.id.goodsSpec_ll);
        ((ViewGroup) rows.getChildAt(0).findViewById(R.id.spec_value_layout)).getChildAt(1).performClick(); // 红色 4L: no product
        TestSupport.idle(10);
        ShadowToast.reset();
        sku.findViewById(R.id.add_cart_tv).performClick();
        TestSupport.idle(15);
        assertNotEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // The badge must be unchanged, not just the toast.
        assertEquals("the cart count stays", before, Integer.parseInt(text(detail, R.id.cart_num_tv)));
    }

    @Test
    public void specDialogOpensAgainAfterABuyNowFromIt() {
        GoodsDetailActivity detail = openDetail("102");
        detail.findViewById(R.id.choose_goods_size).performClick();
        Dialog sku = ShadowDialog.getLatestDialog();
        chooseWhite4L(sku);
        // After a buy now from the dialog, the detail's spec button must show a dialog again.
        sku.findViewById(R.id.buy_now_tv).performClick();
        TestSupport.idle(10);
        next(detail, B2CSureOrderActivity.class);
        detail.findViewById(R.id.choose_goods_size).performClick();
        assertTrue("the spec dialog opens again", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cartCountsChecksAndDeletesGoods() {
        openDetail("101").findViewById(R.id.add_to_cart_tv).performClick();
        TestSupport.idle(15);
        ShoppingCartActivity cart = openCart();
        // The first row's starting tick is unknown, so the test flips it, checks the flip, and
        // flips back if it had been ticked. Either way the row ends ticked before the count step.
        boolean was = firstBox(cart).isChecked();
        firstBox(cart).performClick();
        TestSupport.idle(15);
        assertEquals("the stand-in keeps the new state", !was, firstBox(cart).isChecked());
        if (was) {
            firstBox(cart).performClick();
            TestSupport.idle(15);
        }
        // The new count is read from a freshly opened cart, so the server must have kept count+1,
        // e.g. 2 becomes 3.
        int count = Integer.parseInt(firstRowText(cart, R.id.goods_Num));
        firstRow(cart).findViewById(R.id.ib_shop_increase_goods_Num).performClick();
        TestSupport.idle(15);
        assertEquals("the stand-in keeps the new count", count + 1, Integer.parseInt(firstRowText(openCart(), R.id.goods_Num)));

        int lines = lines(cart);
        cart.findViewById(R.id.del_goods).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(15);
        assertTrue(ShadowToast.showedToast("删除成功"));
        // A fresh cart must hold fewer child rows than before the delete.
        assertTrue(lines(openCart()) < lines);
    }

    @Test
    public void tickedCartGoodsMoveToTheCollection() {
        openDetail("101").findViewById(R.id.add_to_cart_tv).performClick();
        TestSupport.idle(15);
        // Collects right after the cart opens, with no tick changed, so the goods must be ticked
        // by default.
        openCart().findViewById(R.id.collect_goods).performClick();
        TestSupport.idle(15);
        assertTrue("goods ticked when the cart opens", ShadowToast.showedToast("收藏成功"));

        ShadowToast.reset();
        openDetail("101").findViewById(R.id.add_to_cart_tv).performClick();
        TestSupport.idle(15);
        ShoppingCartActivity cart = openCart();
        firstBox(cart).performClick();
        TestSupport.idle(15);
        // Leaves the first box ticked, whatever state the first click left it in.
        if (!firstBox(cart).isChecked()) {
            firstBox(cart).performClick();
            TestSupport.idle(15);
        }
        cart.findViewById(R.id.collect_goods).performClick();
        TestSupport.idle(15);
        assertTrue("goods ticked on the cart", ShadowToast.showedToast("收藏成功"));
    }

    @Test
    public void checkoutWithNothingCheckedIsRefused() {
        openDetail("101").findViewById(R.id.add_to_cart_tv).performClick();
        TestSupport.idle(15);
        ShoppingCartActivity cart = openCart();
        CheckBox all = cart.findViewById(R.id.all_checkBox);
        all.performClick();
        TestSupport.idle(15);
        // Clicks until all_checkBox is off, so nothing is checked whatever the starting state.
        if (all.isChecked()) {
            all.performClick();
            TestSupport.idle(15);
        }
        // The pay button shows the checked count, so 结算(0) means none is checked.
        assertEquals("结算(0)", text(cart, R.id.go_pay));
        ShadowToast.reset();
        cart.findViewById(R.id.go_pay).performClick();
        TestSupport.idle(15);
        // No screen may start; the refusal shows only as a toast.
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertNotNull("the refusal is told", ShadowToast.getTextOfLatestToast());
        // Ticks everything again before the test ends.
        all.performClick();
        TestSupport.idle(15);
    }

    @Test
    public void cartCheckoutSubmitsTheOrderAndBalancePays() {
        Intent pay = placeOrderFromCart();
        // An order from the cart is paid with TYPE Config.PAY_ODER.
        assertEquals(Config.PAY_ODER, pay.getStringExtra("TYPE"));
        double before = balance();
        NewPayActivity payScreen = open(NewPayActivity.class, pay);
        // Row 0 of the pay list is the balance way; row 1 is the other way used in the next test.
        clickRow(list(payScreen, R.id.pay_list), 0);
        enterPayPassword(TestSupport.PAY_PASSWORD);
        assertEquals("余额支付成功", ShadowToast.getTextOfLatestToast());
        next(payScreen, PayResultActivity.class);
        assertTrue("balance drops", balance() < before);
    }

    @Test
    public void wrongPayPasswordIsRefusedAndAlipayAnswersUnpaid() {
        Intent pay = placeOrderFromCart();
        double before = balance();
        NewPayActivity payScreen = open(NewPayActivity.class, pay);
        RecyclerView ways = list(payScreen, R.id.pay_list);
        clickRow(ways, 0);
        enterPayPassword("000000");
        assertNotEquals("余额支付成功", ShadowToast.getTextOfLatestToast());
        // A refused password must leave the balance unchanged, to within 0.001.
        assertEquals(before, balance(), 0.001);

        clickRow(ways, 1);
        TestSupport.idle(15);
        Intent result = next(payScreen, PayResultActivity.class);
        // PAY_RESULT 0 marks the unpaid answer, and the balance still has not moved.
        assertEquals(0, result.getIntExtra("PAY_RESULT", -1));
        assertEquals(before, balance(), 0.001);
    }

    /** Adds goods 103 on its detail screen, checks out the cart and submits: the pay screen's intent. */
    private Intent placeOrderFromCart() {
        openDetail("103").findViewById(R.id.add_to_cart_tv).performClick();
        TestSupport.idle(15);
        ShoppingCartActivity cart = openCart();
        // The pay button must show a positive count, or 99+ when capped, e.g. 结算(3) or 结算(99+);
        // 结算(0) fails.
        assertTrue(text(cart, R.id.go_pay).matches("结算\\((99\\+|[1-9]\\d*)\\)"));
        cart.findViewById(R.id.go_pay).performClick();
        TestSupport.idle(15);
        B2CSureOrderActivity order = open(B2CSureOrderActivity.class, next(cart, B2CSureOrderActivity.class));
        order.findViewById(R.id.ac_sureorder_submitorder).performClick();
        TestSupport.idle(15);
        return next(order, NewPayActivity.class);
    }

    /** Picks 白色 and 4L in goods 102's (or 3951's) spec dialog. */
    private static void chooseWhite4L(Dialog sku) {
        // Row 0 is colour and row 1 capacity. Each pick idles so the dialog can update before the
        // next one.
        ViewGroup rows = sku.findViewById(R.id.goodsSpec_ll);
        ((ViewGroup) rows.getChildAt(0).findViewById(R.id.spec_value_layout)).getChildAt(0).performClick(); // 白色
        TestSupport.idle(10);
        ((ViewGroup) rows.getChildAt(1).findViewById(R.id.spec_value_layout)).getChildAt(1).performClick(); // 4L
        TestSupport.idle(10);
    }

    private static ShoppingCartActivity openCart() {
        return open(ShoppingCartActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
    }

    private static View firstRow(ShoppingCartActivity cart) {
        ExpandableListView lv = cart.findViewById(R.id.listView);
        // Builds child 0 of group 0 fresh from the adapter with no convertView, so each call binds
        // a new view to the current data, and clicks on it reach that row's listeners.
        return lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv);
    }

    private static CheckBox firstBox(ShoppingCartActivity cart) {
        return firstRow(cart).findViewById(R.id.box_check);
    }

    private static String firstRowText(ShoppingCartActivity cart, int id) {
        return ((TextView) firstRow(cart).findViewById(id)).getText().toString();
    }

    private static int lines(ShoppingCartActivity cart) {
        ExpandableListAdapter adapter = ((ExpandableListView) cart.findViewById(R.id.listView)).getExpandableListAdapter();
        int n = 0;
        // Sums children over all groups; a list with no adapter counts 0.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) n += adapter.getChildrenCount(g);
        return n;
    }

    private GoodsDetailActivity openDetail(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
        intent.putExtra("goodsId", goodsId);
        // The detail screen gets type 1 on the intent along with the goodsId extra.
        intent.setType("1");
        return open(GoodsDetailActivity.class, intent);
    }
}
