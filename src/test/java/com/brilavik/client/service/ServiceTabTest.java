/*
 * Walks the service tab from MainActivity to each kind's help screen. It checks that placing an
 * order starts NewPayActivity and stores an order whose price matches what the screen showed.
 * kind() builds the intent ServiceFragment would send for a kind. saveAddress fills the address
 * book, and pickAddress hands a chosen receiver back by activity result. input() answers input
 * dialogs, and all() and orders() read the user's service orders over the API. Tests that read
 * all().get(0) take the first listed order to be the one just placed. The region test changes
 * Config.ADCODE and Config.DISTRICT and restores them in a finally block.
 */
package com.brilavik.client.service;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.application.Config;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.main.MainActivity;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.service.AddressManageActivity;
import com.brilavik.client.ui.service.ChooseAddressActivity;
import com.brilavik.client.ui.service.ServiceFragment;
import com.brilavik.client.ui.me.model.ServiceOrderVo;
import com.brilavik.client.ui.me.model.SubscribeBean;
import com.brilavik.client.ui.service.classify.DomesticHelpActivity;
import com.brilavik.client.ui.service.classify.FindHelperActivity;
import com.brilavik.client.ui.service.classify.LogWorkActivity;
import com.brilavik.client.ui.service.classify.LogWorkBuyFragment;
import com.brilavik.client.ui.service.classify.LogWorkSendFragment;
import com.brilavik.client.ui.service.model.ServiceSubTypeVo;
import com.brilavik.client.ui.service.model.TypeVo;
import com.brilavik.client.widget.UploadPhotosView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service tab lists the stand-in's kinds; a kind opens its help screen, which places a service order at the price it shows; the region choice. */
@RunWith(AppTestRunner.class)
public class ServiceTabTest {

    @Test
    public void housekeepingKindOpensItsScreenWhichPlacesAnOrder() {
        TestSupport.login(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ll_service switches MainActivity to the service tab. Idling 20 gives the kind list time
        // to load.
        main.findViewById(R.id.ll_service).performClick();
        TestSupport.idle(20);
        ServiceFragment service = Svc.fragment(main, ServiceFragment.class);
        RecyclerView kinds = service.getView().findViewById(R.id.classify_rv);
        // At least six kinds are expected. The list is then laid out by hand so its rows exist as
        // child views.
        assertTrue("kinds from the stand-in", kinds.getAdapter().getItemCount() >= 6);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 1080, 2000);
        View house = null;
        // Rows are matched by their tv_title text, keeping the last match. No match leaves house
        // null, which assertNotNull reports.
        for (int i = 0; i < kinds.getChildCount(); i++) {
            View row = kinds.getChildAt(i);
            if ("家政帮".equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) house = row;
        }
        assertNotNull(house);
        house.findViewById(R.id.item_ll).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DomesticHelpActivity.class.getName(), open.getComponent().getClassName());

        // The count is taken before the screen is built, so the final check sees exactly one new
        // order.
        int before = orders();
        DomesticHelpActivity help = Robolectric.buildActivity(DomesticHelpActivity.class, open).setup().get();
        TestSupport.idle(10);
        ((EditText) help.findViewById(R.id.domestichelp_num)).setText("13800000001");
        ((EditText) help.findViewById(R.id.domestichelp_name)).setText("王小明");
        ((EditText) help.findViewById(R.id.services_textSpec).findViewById(R.id.et_servicedes)).setText("打扫两居室");
        ((EditText) help.findViewById(R.id.et_detail_des)).setText("人民路100号");
        // Despite its id, btn_addnewaddress is the submit button here. Once the fields pass their
        // checks, it places the order and starts the pay screen.
        help.findViewById(R.id.btn_addnewaddress).performClick();
        TestSupport.idle(10);
        Intent pay = shadowOf(help).getNextStartedActivity();
        // The latest toast goes into the message, so a refused submit reports its reason.
        assertNotNull("pay screen; toast: " + ShadowToast.getTextOfLatestToast(), pay);
        assertEquals(NewPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen learns the order kind from the "TYPE" extra, which must be
        // Config.PAY_SERVICE.
        assertEquals(Config.PAY_SERVICE, pay.getStringExtra("TYPE"));
        assertEquals(before + 1, orders());
    }

    @Test
    public void orderWithBadPhoneOrNoAddressIsRefused() {
        TestSupport.login(RuntimeEnvironment.getApplication());
        int before = orders();
        DomesticHelpActivity help = Robolectric.buildActivity(DomesticHelpActivity.class, kind("家政帮", DomesticHelpActivity.class)).setup().get();
        ((EditText) help.findViewById(R.id.domestichelp_num)).setText("1380000");
        ((EditText) help.findViewById(R.id.domestichelp_name)).setText("王小明");
        ((EditText) help.findViewById(R.id.services_textSpec).findViewById(R.id.et_servicedes)).setText("打扫");
        // The first submit uses the seven-digit phone 1380000. The phone check fails before
        // anything else, with 请填写有效手机号码.
        help.findViewById(R.id.btn_addnewaddress).performClick();
        assertEquals("请填写有效手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) help.findViewById(R.id.domestichelp_num)).setText("13800000001");
        // With an eleven-digit phone but et_detail_des left empty, the address check refuses next,
        // with 请填写服务地址.
        help.findViewById(R.id.btn_addnewaddress).performClick();
        TestSupport.idle(5);
        assertEquals("请填写服务地址", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts an activity or adds an order.
        assertNull(shadowOf(help).getNextStartedActivity());
        assertEquals(before, orders());
    }

    @Test
    public void findHelperOrderChargesThePriceShown() {
        TestSupport.login(RuntimeEnvironment.getApplication());
        FindHelperActivity help = Robolectric.buildActivity(FindHelperActivity.class, kind("找帮手", FindHelperActivity.class)).setup().get();
        TestSupport.idle(10);
        // Tapping the price field opens an input dialog, and input() fills it with 150 and
        // confirms.
        help.findViewById(R.id.et_service_price).performClick();
        input("150");
        // ji_fen_rl opens a second input dialog, answered with 0. The base price shown then stays
        // at 150, formatted as ¥150.00.
        help.findViewById(R.id.ji_fen_rl).performClick();
        input("0");
        TestSupport.idle(10);
        String shown = ((TextView) help.findViewById(R.id.base_price_tv)).getText().toString();
        assertEquals("¥150.00", shown);
        ((EditText) help.findViewById(R.id.type_et)).setText("搬家帮手");
        ((EditText) help.findViewById(R.id.tv_publichelp_phone)).setText("13800000001");
        ((EditText) help.findViewById(R.id.tv_publichelp_name)).setText("王小明");
        ((EditText) help.findViewById(R.id.uploadphotoview_findhelper).findViewById(R.id.et_servicedes)).setText("搬一台冰箱");
        ((EditText) help.findViewById(R.id.addressview_findhelp).findViewById(R.id.et_detail_des)).setText("人民路100号");
        help.findViewById(R.id.btn_addnewaddress).performClick();
        TestSupport.idle(10);
        assertNotNull("pay screen; toast: " + ShadowToast.getTextOfLatestToast(), shadowOf(help).getNextStartedActivity());
        // The newest order's amountPayable, formatted with two decimals, must equal the shown
        // text: 150.0 gives ¥150.00.
        assertEquals(shown, String.format("¥%.2f", all().get(0).amountPayable));
    }

    @Test
    public void helperPhotoRowTakesNoMoreThanFivePictures() throws Exception {
        TestSupport.login(RuntimeEnvironment.getApplication());
        // This test uses the FindHelperActivity of the allhelpkind package, not the classify one
        // above, opened with the same 找帮手 kind extras.
        com.brilavik.client.ui.service.allhelpkind.FindHelperActivity help = Robolectric.buildActivity(
                com.brilavik.client.ui.service.allhelpkind.FindHelperActivity.class,
                kind("找帮手", com.brilavik.client.ui.service.allhelpkind.FindHelperActivity.class)).setup().get();
        TestSupport.idle(10);
        // A pick of three pictures, then a second pick of five, asks for eight in all. The row
        // must stop at five.
        addPictures(help, 3);
        addPictures(help, 5);
        List<String> listed = ((UploadPhotosView) help.findViewById(R.id.uploadphotoview_findhelper)).getPicStr();
        // getPicStr must hold exactly five entries and no "1", which the message ties to the add
        // tile.
        assertEquals("five pictures and no add tile: " + listed, 5, listed.size());
        assertFalse(listed.contains("1"));
    }

    /** Taps the add tile of the screen's photo row and hands back n pictures in one pick. */
    static void addPictures(Activity screen, int n) throws Exception {
        Uri picture = TestSupport.pictureInMediaStore(screen, "helper.png");
        // Camera and storage permissions are granted up front, so tapping the add tile goes
        // straight to the picker request.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView row = screen.findViewById(R.id.servicedes_rcv_list);
        // The add tile is the last adapter position, count minus one. With no pictures yet, that
        // is position 0.
        int tile = row.getAdapter().getItemCount() - 1;
        // Scrolling plus a hand layout of 1080 by 400 ensures a view holder exists for that
        // position.
        row.scrollToPosition(tile);
        row.measure(0, 0);
        row.layout(0, 0, 1080, 400);
        row.findViewHolderForAdapterPosition(tile).itemView.performClick();
        // The clip holds n uris made by appending 0 to n-1 to the picture's uri. For n = 3, that
        // gives picture/0, picture/1 and picture/2, all returned as one multiple pick.
        ClipData clip = ClipData.newRawUri("", Uri.withAppendedPath(picture, "0"));
        for (int i = 1; i < n; i++) clip.addItem(new ClipData.Item(Uri.withAppendedPath(picture, "" + i)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // The result is delivered for the exact intent the tile started, with RESULT_OK, as the
        // screen's answer to its request.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        TestSupport.idle(20);
    }

    /** Bought at will in 西华县 (the device's district) and delivered to an address in 川汇区 chosen from the address book. */
    @Test
    public void errandBuyIsFiledUnderTheBuyKind() throws Exception {
        TestSupport.login(RuntimeEnvironment.getApplication());
        Map<String, Object> address = new HashMap<>();
        address.put("userName", "钱七");
        address.put("phone", "13900002222");
        address.put("areaCode", "411602");
        address.put("address", "七一路5号");
        // Area code 411602 is stored so the delivery address lies in a different district from the
        // device's.
        ApiServiceManager.getInstance().getApiServices(RuntimeEnvironment.getApplication()).saveGetGoodsAddress(address).blockingFirst();
        LogWorkActivity a = Robolectric.buildActivity(LogWorkActivity.class, kind("跑腿帮", LogWorkActivity.class)).setup().get();
        TestSupport.idle(10);
        View buy = Svc.fragment(a, LogWorkBuyFragment.class).getView();
        buy.findViewById(R.id.rl_logworkaddress).performClick();
        // rl_logworkaddress starts the address book for a result. The book is built from that same
        // intent so its result can be handed back.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<AddressManageActivity> book = Robolectric.buildActivity(AddressManageActivity.class, pick).setup();
        AddressTest.reload(book, "钱七").performClick();
        // The book's result code and intent are fed back to the errand screen as the answer to its
        // own request.
        shadowOf(a).receiveResult(pick, shadowOf(book.get()).getResultCode(), shadowOf(book.get()).getResultIntent());
        // ll_logwork_suiyigou selects the at-will mode before the goods text is filled in.
        buy.findViewById(R.id.ll_logwork_suiyigou).performClick();
        TestSupport.idle(10);
        ((EditText) buy.findViewById(R.id.shop_name_num_et)).setText("矿泉水两箱");
        buy.findViewById(R.id.btn_addnewaddress_logworkbuy).performClick();
        TestSupport.idle(10);
        assertNotNull("pay screen; toast: " + ShadowToast.getTextOfLatestToast(), shadowOf(a).getNextStartedActivity());
        ServiceOrderVo order = all().get(0);
        assertEquals("帮我买", order.serviceProjectName);
        // Buy errands are stored under the name 帮我买 with type 6.
        assertEquals(6, order.type);
        // at will 5, and 2 a km past 3 km of the 17.39 km between the two districts: the shown price is the price charged
        assertTrue(order.amountPayable >= 5 + 2 * (17.39 - 3) - 0.01);
        // Beyond the bound, the exact charged amount must match the tv_moneycount_logbuy text.
        assertEquals(((TextView) buy.findViewById(R.id.tv_moneycount_logbuy)).getText().toString(), String.format("¥%.2f", order.amountPayable));
    }

    /** Fetched from and delivered to an address in the address book, on the 帮我取送 tab. */
    @Test
    public void errandSendIsFiledUnderTheSendKind() {
        TestSupport.login(RuntimeEnvironment.getApplication());
        saveAddress("孙八");
        LogWorkActivity a = Robolectric.buildActivity(LogWorkActivity.class, kind("跑腿帮", LogWorkActivity.class)).setup().get();
        TestSupport.idle(10);
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        TestSupport.idle(10);
        View send = Svc.fragment(a, LogWorkSendFragment.class).getView();
        // The same saved receiver serves as both the pickup and the delivery address.
        pickAddress(a, send.findViewById(R.id.rl_choosegetaddress), "孙八");
        pickAddress(a, send.findViewById(R.id.rl_choosesendaddress), "孙八");
        TestSupport.idle(10);
        ((EditText) send.findViewById(R.id.shop_name_num_et)).setText("文件一袋");
        ((EditText) send.findViewById(R.id.et_kg)).setText("2");
        int before = orders();
        send.findViewById(R.id.btn_addnewaddress_send).performClick();
        TestSupport.idle(10);
        // Here the order count, not a started activity, shows the order was placed. The toast
        // explains a failure.
        assertEquals("order placed; toast: " + ShadowToast.getTextOfLatestToast(), before + 1, orders());
        ServiceOrderVo order = all().get(0);
        assertEquals("帮我送", order.serviceProjectName);
        // Send errands are stored under the name 帮我送 with type 5.
        assertEquals(5, order.type);
    }

    /** Bought at a given place; a look at the other tab and back asks for the quote again. */
    @Test
    public void errandQuoteAfterATabSwitchIsTheAmountCharged() {
        TestSupport.login(RuntimeEnvironment.getApplication());
        saveAddress("周九");
        LogWorkActivity a = Robolectric.buildActivity(LogWorkActivity.class, kind("跑腿帮", LogWorkActivity.class)).setup().get();
        TestSupport.idle(10);
        View buy = Svc.fragment(a, LogWorkBuyFragment.class).getView();
        pickAddress(a, buy.findViewById(R.id.rl_logworkaddress), "周九");
        // ll_logwork_zhidingmai selects the given-place mode, whose shop address is typed into
        // et_addressdes.
        buy.findViewById(R.id.ll_logwork_zhidingmai).performClick();
        ((EditText) buy.findViewById(R.id.et_addressdes)).setText("人民路1号超市");
        ((EditText) buy.findViewById(R.id.shop_name_num_et)).setText("矿泉水两箱");
        ViewPager pager = a.findViewById(R.id.view_pager);
        // The trip to tab 1 and back must leave the buy tab's shown quote equal to what submitting
        // charges.
        pager.setCurrentItem(1);
        TestSupport.idle(10);
        pager.setCurrentItem(0);
        TestSupport.idle(10);
        buy.findViewById(R.id.btn_addnewaddress_logworkbuy).performClick();
        TestSupport.idle(10);
        ServiceOrderVo order = all().get(0);
        assertEquals("帮我买", order.serviceProjectName);
        // Only the shown text and the charged amount are compared, not any particular figure.
        assertEquals(((TextView) buy.findViewById(R.id.tv_moneycount_logbuy)).getText().toString(), String.format("¥%.2f", order.amountPayable));
    }

    /** Re-booked from a collected helper whose latest order was a 帮我送 (type 5): the 帮我取送 tab opens with its own quote. */
    @Test
    @SuppressWarnings("unchecked")
    public void errandSendRebookOpensOnTheSendTabWithItsQuote() {
        TestSupport.login(RuntimeEnvironment.getApplication());
        // The kind's "list" extra holds its sub-kinds. Index 1 is taken as the send sub-kind,
        // whose id and name the bean carries.
        ServiceSubTypeVo send = ((List<ServiceSubTypeVo>) kind("跑腿帮", LogWorkActivity.class).getSerializableExtra("list")).get(1);
        SubscribeBean bean = new SubscribeBean();
        bean.type = 5;
        bean.serviceProjectId = send.getServeCatyId();
        bean.serviceProjectName = send.getServeCatyName();
        // The intent carries only "bean", with no "id" or "list" extra, so the screen has to work
        // from the bean alone.
        LogWorkActivity a = Robolectric.buildActivity(LogWorkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LogWorkActivity.class).putExtra("bean", bean)).setup().get();
        TestSupport.idle(10);
        // A type 5 bean must open the pager on page 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        Map<String, String> q = new HashMap<>();
        q.put("serveCatyId", send.getServeCatyId());
        // The expected quote comes from countCatyPoints for the send sub-kind with type "2". Its
        // money string is parsed and formatted as ¥ with two decimals, as the page shows it.
        q.put("type", "2");
        String quote = ApiServiceManager.getInstance().getApiServices(RuntimeEnvironment.getApplication()).countCatyPoints(q).blockingFirst().getData().money;
        View page = Svc.fragment(a, LogWorkSendFragment.class).getView();
        assertEquals(String.format("¥%.2f", Double.parseDouble(quote)), ((TextView) page.findViewById(R.id.tv_moneycount_send)).getText().toString());
    }

    @Test
    public void openedCityBecomesTheServiceRegion() {
        // The static region values are saved first and restored in finally, so a failing assertion
        // does not leave another region set for later tests.
        String adcode = Config.ADCODE, district = Config.DISTRICT;
        try {
            // setType stores "service" in the intent's MIME type field.
            Intent choose = new Intent(RuntimeEnvironment.getApplication(), ChooseAddressActivity.class).setType("service");
            ChooseAddressActivity a = Robolectric.buildActivity(ChooseAddressActivity.class, choose).setup().get();
            TestSupport.idle(10);
            assertEquals("当前定位地区已开通服务", ((TextView) a.findViewById(R.id.kt_state_tv)).getText().toString());
            RecyclerView cities = a.findViewById(R.id.opened_address);
            cities.measure(0, 0);
            cities.layout(0, 0, 1080, 2000);
            // The first opened city is expected to be 周口市. Clicking it must set RESULT_OK, finish
            // the screen, and write 411600 and 周口市 into Config.
            assertEquals("周口市", ((TextView) cities.getChildAt(0).findViewById(R.id.tv_opened_address)).getText().toString());
            cities.getChildAt(0).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            assertTrue(a.isFinishing());
            assertEquals("411600", Config.ADCODE);
            assertEquals("周口市", Config.DISTRICT);
        } finally {
            Config.ADCODE = adcode;
            Config.DISTRICT = district;
        }
    }

    /** Adds an address in 川汇区 for the named receiver to the signed-in user's address book. */
    static void saveAddress(String name) {
        Map<String, Object> address = new HashMap<>();
        address.put("userName", name);
        address.put("phone", "13900002222");
        address.put("areaCode", "411602");
        address.put("address", "七一路5号");
        ApiServiceManager.getInstance().getApiServices(RuntimeEnvironment.getApplication()).saveGetGoodsAddress(address).blockingFirst();
    }

    /** Taps the row that opens the address book and hands the named receiver back to the screen. */
    static void pickAddress(Activity a, View row, String name) {
        row.performClick();
        // The started intent is the address-book request. It builds AddressManageActivity and is
        // then named again when the result is delivered.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<AddressManageActivity> book = Robolectric.buildActivity(AddressManageActivity.class, pick).setup();
        // AddressTest.reload returns the row for the named receiver, and clicking it sets the
        // book's result.
        AddressTest.reload(book, name).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(book.get()).getResultCode(), shadowOf(book.get()).getResultIntent());
    }

    /** The intent ServiceFragment builds for a top kind. */
    static Intent kind(String name, Class<?> screen) {
        // Searches the top-level kinds from findServiceSuperTypeList for a matching serveCatyName,
        // and returns on the first match.
        for (TypeVo kind : ApiServiceManager.getInstance().getApiServices(RuntimeEnvironment.getApplication())
                .findServiceSuperTypeList().blockingFirst().getData()) {
            if (name.equals(kind.serveCatyName)) {
                return new Intent(RuntimeEnvironment.getApplication(), screen)
                        .putExtra("id", kind.serveCatyId).putExtra("list", (Serializable) kind.twoServer);
            }
        }
        // An unknown kind name fails the test instead of returning null.
        throw new AssertionError("no " + name + " kind");
    }

    static List<ServiceOrderVo> all() {
        Map<String, Integer> q = new HashMap<>();
        // The query uses state -1. Callers compare list sizes before and after, and take index 0
        // as the order just placed.
        q.put("state", -1);
        return ApiServiceManager.getInstance().getApiServices(RuntimeEnvironment.getApplication())
                .getServiceOrderList(q).blockingFirst().getData();
    }

    static int orders() {
        // The size of that list serves as the before and after order count.
        return all().size();
    }

    /** Types text into the latest input dialog and confirms. */
    static void input(String text) {
        // Works on the most recently shown dialog, so it must be called right after the tap that
        // opens it.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_edit)).setText(text);
        d.findViewById(R.id.dialog_confirm_text).performClick();
    }
}
