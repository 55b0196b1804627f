/*
 * Drives the address book on screen and checks each step against the server list fetched through
 * the API. The first test adds an address through EditAddressActivity and its region picker
 * dialog, then edits it, makes it the default and deletes it. After each change it goes back to
 * the list with reload() and finds the row by receiver name. The second test shows that saving is
 * refused, with no new server address, for a ten-digit phone and for a missing region. reload() is
 * also used by ServiceTabTest to pick an address from the book.
 */
package com.brilavik.client.service;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.mvp.model.AddressMangerModel;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.mall.EditAddressActivity;
import com.brilavik.client.ui.service.AddressManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Address management: add with the region picker, edit, make default, delete. */
@RunWith(AppTestRunner.class)
public class AddressTest {

    @Test
    public void addressIsAddedEditedMadeDefaultAndDeleted() {
        TestSupport.login(RuntimeEnvironment.getApplication());
        ActivityController<AddressManageActivity> c = Robolectric.buildActivity(AddressManageActivity.class).setup();
        AddressManageActivity manage = c.get();
        TestSupport.idle(10);
        // Counting first lets the later size checks hold whatever addresses the account already
        // has.
        int before = addresses().size();

        manage.findViewById(R.id.btn_addnewaddress).performClick();
        // The add screen is built from the intent the list just started, so it receives whatever
        // extras the list put in.
        EditAddressActivity add = Robolectric.buildActivity(EditAddressActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        fill(add, "赵六", "13900001111", "解放路8号");
        add.findViewById(R.id.choose_address).performClick();
        ListView regions = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Each click takes the first entry at the current level. Four clicks go from province down
        // to street, and the label joins all four names.
        for (int i = 0; i < 4; i++) regions.performItemClick(null, 0, 0);   // 河南省 周口市 西华县 娲城街道
        assertEquals("河南省周口市西华县娲城街道", ((TextView) add.findViewById(R.id.choose_address)).getText().toString());
        add.findViewById(R.id.save_address).performClick();
        TestSupport.idle(10);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        View row = reload(c, "赵六");
        // The list row shows the region only down to the county, followed by the detail address,
        // so only that prefix is compared.
        assertTrue(((TextView) row.findViewById(R.id.tv_address)).getText().toString().startsWith("河南省周口市西华县解放路8号"));
        row.findViewById(R.id.ll_edit).performClick();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        assertEquals("解放路8号", ((EditText) edit.findViewById(R.id.detail_address)).getText().toString());
        ((EditText) edit.findViewById(R.id.detail_address)).setText("解放路9号");
        edit.findViewById(R.id.save_address).performClick();
        TestSupport.idle(10);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        row = reload(c, "赵六");
        assertEquals("河南省周口市西华县解放路9号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
        row.findViewById(R.id.ib).performClick();
        TestSupport.idle(10);
        // Checked on the server: the named address has its default flag set to 1 after the icon
        // click. The count shows the earlier edit changed the record rather than adding one.
        assertEquals(1, byName("赵六").getIsdefault());
        assertEquals(before + 1, addresses().size());

        reload(c, "赵六").findViewById(R.id.ll_delete).performClick();
        // Delete asks for confirmation; the request goes out only after the dialog's confirm text
        // is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_confirm_text).performClick();
        TestSupport.idle(10);
        // byName gives null once no address has that receiver name, and the count is back where it
        // started.
        assertNull(byName("赵六"));
        assertEquals(before, addresses().size());
    }

    @Test
    public void addressWithoutElevenDigitPhoneOrRegionIsRefused() {
        TestSupport.login(RuntimeEnvironment.getApplication());
        int before = addresses().size();
        EditAddressActivity add = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        fill(add, "赵七", "1390000111", "解放路1号");
        // The ten-digit number is refused straight after the click, with no idle wait, and the
        // toast names the phone rule.
        add.findViewById(R.id.save_address).performClick();
        assertEquals("请填写11位的手机号", ShadowToast.getTextOfLatestToast());
        fill(add, "赵七", "13900001112", "解放路1号");
        // With a valid phone but no region chosen, the save is still refused and the server count
        // does not change.
        add.findViewById(R.id.save_address).performClick();
        TestSupport.idle(5);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(before, addresses().size());
    }

    static void fill(EditAddressActivity a, String name, String phone, String detail) {
        ((EditText) a.findViewById(R.id.name)).setText(name);
        ((EditText) a.findViewById(R.id.phone)).setText(phone);
        ((EditText) a.findViewById(R.id.detail_address)).setText(detail);
    }

    /** Back on the list (it reloads on resume), the row of the named receiver. */
    static View reload(ActivityController<AddressManageActivity> c, String name) {
        // Pausing and resuming the same controller makes the list load again, so the rows reflect
        // the latest server state.
        c.pause().resume();
        TestSupport.idle(10);
        RecyclerView rv = c.get().findViewById(R.id.rcy_addressmanage);
        // A RecyclerView has no child views until it is measured and laid out. The 1080 by 4000
        // box decides how many rows exist, and a receiver below it ends in the AssertionError.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Fetches the account's address list with an empty query map and blocks for the first reply.
     */
    static List<AddressMangerModel.ListBean> addresses() {
        return ApiServiceManager.getInstance().getApiServices(RuntimeEnvironment.getApplication())
                .getGoodsAddressList(new HashMap<String, Object>()).blockingFirst().getData().getList();
    }

    /**
     * Returns the first address whose receiver name equals the given one, or null when none does.
     */
    static AddressMangerModel.ListBean byName(String name) {
        for (AddressMangerModel.ListBean a : addresses()) if (name.equals(a.getUserName())) return a;
        return null;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Searches depth first, the root before its children and the children in order. Returns the
     * first view of the type, or null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
