/*
 * Drives the account screens under Robolectric from start to end. Each test builds real
 * activities, types into their fields, clicks, and lets queued work run through TestSupport.idle.
 * It then checks the latest toast, the next started activity and the saved token or user. Many
 * tests re-read the account through the app's own API services to show the server kept the change.
 * Small static helpers open screens, find started intents, type and click, and the tests chain
 * them in the order a user would. shoot and ScanningMedia answer a camera request with a real
 * picture file so the certification upload can run.
 */
package com.brilavik.client.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.mvp.model.DataBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.utils.Md5Utils;
import com.brilavik.client.ui.main.MainActivity;
import com.brilavik.client.ui.me.MeFragment;
import com.brilavik.client.ui.me.userinfo.CertificationActivity;
import com.brilavik.client.ui.me.userinfo.ChangeLoginPasswordActivity;
import com.brilavik.client.ui.me.userinfo.ChangePayPasswordActivity;
import com.brilavik.client.ui.me.userinfo.LoginActivity;
import com.brilavik.client.ui.me.userinfo.PersonInfoActivity;
import com.brilavik.client.ui.me.userinfo.RegisterActivity;
import com.brilavik.client.ui.me.userinfo.SendCodeActivity;
import com.brilavik.client.ui.me.userinfo.SetPasswordActivity;
import com.brilavik.client.ui.me.userinfo.SettingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens of the me tab: sign in, register, passwords, profile, settings, token expiry. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    /**
     * Application context shared by every test for tokens, saved user info and API calls.
     */
    private final Context APP = RuntimeEnvironment.getApplication();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and the first layout, so views and their listeners
        // exist when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next started activity of the given class (earlier starts of other screens are skipped). */
    static Intent started(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Each getNextStartedActivity call removes the intent from the queue, so a matched intent
        // is also gone for later calls. A null answer ends the loop and the search fails.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // An intent without a component is never a match.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /**
     * Sets the text directly, as if typed, with no key events or focus changes.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // The idle after the click gives the screen's queued work a chance to run before the
        // caller asserts. A bare performClick, as used elsewhere, does not wait.
        TestSupport.idle(10);
    }

    static String toast() {
        // Only the latest toast is read, so an assertion sees whatever was shown last, not every
        // toast shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static View meTab(MainActivity main) {
        // The tab click comes first; the lookup then returns the view of the first MeFragment the
        // manager holds and fails if none is attached.
        main.findViewById(R.id.ll_me).performClick();
        TestSupport.idle(10);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MeFragment) return f.getView();
        throw new AssertionError("no me tab");
    }

    @Test
    public void signInFromTheMeTabShowsTheUser() {
        // Opens login from the me tab and signs in with the shared test phone and password. It
        // then expects that same me tab view to switch to the user panel.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = meTab(main);
        me.findViewById(R.id.tv_login).performClick();
        LoginActivity login = open(LoginActivity.class, started(LoginActivity.class));
        type(login, R.id.login_account, TestSupport.PHONE);
        type(login, R.id.login_password, TestSupport.PASSWORD);
        click(login, R.id.tv_login);
        // Success needs the toast, the login screen finishing and a non-empty saved token. The me
        // tab is checked only after a further idle so its refresh can land.
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertFalse(UserInfo.getToken(APP).isEmpty());
        TestSupport.idle(10);
        assertEquals(View.VISIBLE, me.findViewById(R.id.user_info).getVisibility());
        assertEquals("小王", ((TextView) me.findViewById(R.id.nick_name)).getText().toString());
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        // Each run registers a phone number newly taken from Accounts.
        String phone = Accounts.newPhone();
        RegisterActivity reg = open(RegisterActivity.class, new Intent(APP, RegisterActivity.class));
        type(reg, R.id.phone_number, phone);
        click(reg, R.id.send_phone_code);
        assertEquals("验证码发送成功", toast());
        type(reg, R.id.nick_name, "新用户");
        // The SMS code for this phone is looked up only after the send click has toasted success.
        type(reg, R.id.code, Accounts.smsCode(phone));
        type(reg, R.id.register_password, Accounts.PASSWORD);
        ((CheckBox) reg.findViewById(R.id.agree_file)).setChecked(true);
        click(reg, R.id.tv_register);
        assertEquals("注册成功", toast());
        // Registration must go on to MainActivity; started throws if it never does.
        started(MainActivity.class);
        assertEquals("新用户", UserInfo.getUserInfo(APP).getNickName());
        // canLogin checks the new credentials apart from the screens.
        assertTrue(Accounts.canLogin(APP, phone, Accounts.PASSWORD));
    }

    @Test
    public void resetTheLoginPasswordWithTheSmsCode() throws Exception {
        String phone = Accounts.newUser(APP);
        // An empty token leaves the app signed out before the login screen opens, while the
        // account itself still exists.
        UserInfo.saveToken(APP, "");
        LoginActivity login = open(LoginActivity.class, new Intent(APP, LoginActivity.class));
        type(login, R.id.login_account, phone);
        // Only the login screen holds the phone when forget-password is tapped. The reset screen
        // then sends the code without the test typing the phone again.
        login.findViewById(R.id.login_forget_password).performClick();
        SetPasswordActivity set = open(SetPasswordActivity.class, started(SetPasswordActivity.class));
        click(set, R.id.send_phone_code);
        assertEquals("验证码发送成功", toast());
        type(set, R.id.tv_code, Accounts.smsCode(phone));
        type(set, R.id.new_password, "xyz789");
        click(set, R.id.btn_sure);
        assertEquals("重置密码成功", toast());
        assertTrue(set.isFinishing());
        assertTrue(Accounts.canLogin(APP, phone, "xyz789"));
        // The old password must stop working too, so the reset replaced the password rather than
        // adding one.
        assertFalse(Accounts.canLogin(APP, phone, Accounts.PASSWORD));
    }

    @Test
    public void changeTheLoginPasswordFromSettings() throws Exception {
        String phone = Accounts.newUser(APP);
        SettingActivity settings = open(SettingActivity.class, new Intent(APP, SettingActivity.class));
        settings.findViewById(R.id.login_password_setting).performClick();
        ChangeLoginPasswordActivity change = open(ChangeLoginPasswordActivity.class, started(ChangeLoginPasswordActivity.class));
        type(change, R.id.old_password, Accounts.PASSWORD);
        type(change, R.id.new_password, "new456");
        type(change, R.id.sure_password, "new456");
        click(change, R.id.save_login_password);
        assertEquals("修改成功", toast());
        // Changing the login password must clear the token and send the user to the login screen.
        assertTrue(UserInfo.getToken(APP).isEmpty());
        started(LoginActivity.class);
        assertTrue(Accounts.canLogin(APP, phone, "new456"));
    }

    @Test
    public void setThenChangeThePayPassword() throws Exception {
        String phone = Accounts.newUser(APP);
        SettingActivity settings = open(SettingActivity.class, new Intent(APP, SettingActivity.class));
        settings.findViewById(R.id.pay_password).performClick();
        SendCodeActivity code = open(SendCodeActivity.class, started(SendCodeActivity.class));
        click(code, R.id.send_phone_code);
        type(code, R.id.phone_code, Accounts.smsCode(phone));
        click(code, R.id.next);
        Intent setIntent = started(ChangePayPasswordActivity.class);
        // TYPE selects the form: 0 is the first-time setup checked here, 1 the change form opened
        // below, 3 the reset after a forgotten password.
        assertEquals(0, setIntent.getIntExtra("TYPE", -1));
        ChangePayPasswordActivity set = open(ChangePayPasswordActivity.class, setIntent);
        type(set, R.id.et_pay_password, "135790");
        type(set, R.id.sure_pay_password_set, "135790");
        click(set, R.id.btn_set_pay_password);
        assertEquals("设置支付密码成功", toast());

        // changing needs the old pay password, so this also proves the one just set was stored
        ChangePayPasswordActivity change = open(ChangePayPasswordActivity.class,
                new Intent(APP, ChangePayPasswordActivity.class).putExtra("TYPE", 1));
        type(change, R.id.old_pay_password, "135790");
        type(change, R.id.new_pay_password, "246800");
        type(change, R.id.sure_pay_password, "246800");
        click(change, R.id.btn_change_pay_password);
        assertEquals("修改支付密码成功", toast());
    }

    @Test
    public void resetAForgottenPayPasswordWithTheSmsCode() throws Exception {
        String phone = Accounts.newUser(APP);
        Map<String, Object> first = new HashMap<>();
        // Both fields carry the same Md5Utils.decodeTo32 value of the plain 111111, as the screens
        // would send it.
        first.put("newpwd", Md5Utils.decodeTo32("111111"));
        first.put("confirm", Md5Utils.decodeTo32("111111"));
        // blockingFirst waits for the server's answer, so the change screen opens with a pay
        // password already in place.
        ApiServiceManager.getInstance().getApiServicesCLB(APP).setPayPassword(first).blockingFirst();
        ChangePayPasswordActivity change = open(ChangePayPasswordActivity.class,
                new Intent(APP, ChangePayPasswordActivity.class).putExtra("TYPE", 1));
        change.findViewById(R.id.forget_pay_password).performClick();
        SendCodeActivity code = open(SendCodeActivity.class, started(SendCodeActivity.class));
        click(code, R.id.send_phone_code);
        type(code, R.id.phone_code, Accounts.smsCode(phone));
        click(code, R.id.next);
        Intent resetIntent = started(ChangePayPasswordActivity.class);
        // The forgotten-password path must reach the same screen with TYPE 3, not the 0 of a first
        // setup.
        assertEquals(3, resetIntent.getIntExtra("TYPE", -1));
        ChangePayPasswordActivity reset = open(ChangePayPasswordActivity.class, resetIntent);
        type(reset, R.id.et_pay_password, "222222");
        type(reset, R.id.sure_pay_password_set, "222222");
        click(reset, R.id.btn_set_pay_password);
        assertEquals("设置支付密码成功", toast());
        // A change that succeeds from 222222 proves the reset replaced the earlier 111111.
        change = open(ChangePayPasswordActivity.class, new Intent(APP, ChangePayPasswordActivity.class).putExtra("TYPE", 1));
        type(change, R.id.old_pay_password, "222222");
        type(change, R.id.new_pay_password, "333333");
        type(change, R.id.sure_pay_password, "333333");
        click(change, R.id.btn_change_pay_password);
        assertEquals("修改支付密码成功", toast());
    }

    @Test
    public void editNickNameAndSexInPersonInfo() throws Exception {
        Accounts.newUser(APP);
        PersonInfoActivity info = open(PersonInfoActivity.class, new Intent(APP, PersonInfoActivity.class));
        type(info, R.id.person_nickname_tv, "改过的名字");
        info.findViewById(R.id.choose_sex).performClick();
        // Picks the sex_nv option in the sex dialog; the server must then hold sex 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_nv).performClick();
        click(info, R.id.tv_right_toolbar);
        assertEquals("修改成功", toast());
        assertTrue(info.isFinishing());
        DataBean user = ApiServiceManager.getInstance().getApiServices(APP)
                .getUserInfoPro(Collections.<String, Object>emptyMap()).blockingFirst().getData();
        assertEquals("改过的名字", user.getNickName());
        // getSex returns an Integer, so the expected value is boxed for assertEquals.
        assertEquals(Integer.valueOf(2), user.getSex());
    }

    @Test
    public void aFemaleUserWhoOnlyRenamesStaysFemale() throws Exception {
        Accounts.newUser(APP);
        Map<String, Object> female = new HashMap<>();
        female.put("nickName", "她");
        female.put("sex", 2);
        // Sets sex 2 on the server and saves the same record locally, so the screen opens showing
        // the stored sex. A rename alone must then send that sex back unchanged.
        ApiServiceManager.getInstance().getApiServices(APP).commitUserInfo(female).blockingFirst();
        UserInfo.saveUserInfo(APP, ApiServiceManager.getInstance().getApiServices(APP)
                .getUserInfoPro(Collections.<String, Object>emptyMap()).blockingFirst().getData());
        PersonInfoActivity info = open(PersonInfoActivity.class, new Intent(APP, PersonInfoActivity.class));
        // The gender text shown for sex 2.
        assertEquals("女", ((TextView) info.findViewById(R.id.person_gender_tv)).getText().toString());
        type(info, R.id.person_nickname_tv, "只改名字");
        click(info, R.id.tv_right_toolbar);
        assertEquals("修改成功", toast());
        DataBean user = ApiServiceManager.getInstance().getApiServices(APP)
                .getUserInfoPro(Collections.<String, Object>emptyMap()).blockingFirst().getData();
        assertEquals("只改名字", user.getNickName());
        assertEquals(Integer.valueOf(2), user.getSex());
    }

    @Test
    public void aSaveAnsweredAfterPersonInfoClosedDoesNotReachTheClosedScreen() throws Exception {
        Accounts.newUser(APP);
        ActivityController<PersonInfoActivity> screen = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent(APP, PersonInfoActivity.class)).setup();
        type(screen.get(), R.id.person_nickname_tv, "关闭前保存");
        // The save is clicked without idling, and the screen is destroyed before its answer can be
        // handled.
        screen.get().findViewById(R.id.tv_right_toolbar).performClick();
        screen.pause().stop().destroy();
        TestSupport.idle(10);
        // Only the success toast is excluded; any other latest toast, or none at all, passes.
        assertNotEquals("修改成功", toast());
    }

    @Test
    public void avatarPickedFromTheMediaStoreIsUploadedAndShownOnTheMeTab() throws Exception {
        Accounts.newUser(APP);
        // The content Uri of the picture; the test later compares the uploaded object with
        // avatar.png in the cache directory.
        Uri picture = TestSupport.pictureInMediaStore(APP, "avatar.png");
        // Granted before the picker opens, since reading the picked picture goes through the media
        // store.
        shadowOf((Application) APP).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonInfoActivity info = open(PersonInfoActivity.class, new Intent(APP, PersonInfoActivity.class));
        info.findViewById(R.id.choose_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_img).performClick();
        // Answers the picker with the content Uri; the upload toast must follow.
        TestSupport.pick(info, picture);
        assertEquals("图片上传成功", toast());
        click(info, R.id.tv_right_toolbar);
        assertEquals("修改成功", toast());
        String portrait = ApiServiceManager.getInstance().getApiServices(APP)
                .getUserInfoPro(Collections.<String, Object>emptyMap()).blockingFirst().getData().getPortrait();
        // The stored portrait URL is fetched and must match the picture byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(APP.getCacheDir(), "avatar.png").toPath()), TestSupport.fetch(portrait));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView avatar = meTab(main).findViewById(R.id.avatars);
        TestSupport.idle(20);
        // A fade-in leaves a TransitionDrawable whose layer 1 is the loaded image; any other
        // drawable is compared as it is.
        Drawable shown = avatar.getDrawable() instanceof TransitionDrawable ? ((TransitionDrawable) avatar.getDrawable()).getDrawable(1) : avatar.getDrawable();
        Bitmap standard = ((BitmapDrawable) avatar.getResources().getDrawable(R.drawable.img_default)).getBitmap();
        // sameAs compares pixels, so the avatar must differ from img_default, not merely be a
        // different object.
        assertFalse("the default or error image", ((BitmapDrawable) shown).getBitmap().sameAs(standard));
    }

    @Test
    public void idPhotosTakenWithTheCameraAreSubmittedAsTheirUploadedKeys() throws Exception {
        Accounts.newUser(APP);
        // Granted before the camera is chosen.
        shadowOf((Application) APP).grantPermissions(Manifest.permission.CAMERA);
        SettingActivity settings = open(SettingActivity.class, new Intent(APP, SettingActivity.class));
        settings.findViewById(R.id.certification).performClick();
        CertificationActivity cert = open(CertificationActivity.class, started(CertificationActivity.class));
        // Red and green give the two slots different bytes, so a swap of face and back fails the
        // byte checks below.
        byte[] face = shoot(cert, R.id.upload_faced_id, Color.RED);
        byte[] back = shoot(cert, R.id.upload_back_id, Color.GREEN);
        type(cert, R.id.real_name, "王小明");
        cert.findViewById(R.id.tv_choose_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_nan).performClick();
        type(cert, R.id.number, "41062219900101123X");
        type(cert, R.id.address, "河南省周口市西华县");
        click(cert, R.id.tv_right_toolbar);
        assertEquals("实名认证信息提交成功", toast());
        // The user record is read raw as JSON from selectDetailedById to see the exact keys the
        // server stored.
        JsonObject user = new JsonParser().parse(new String(TestSupport.fetch(Config.BASEURL
                + "personally/user/selectDetailedById?token=" + UserInfo.getToken(APP)), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        String prefix = UserInfo.getUserInfo(APP).getUserId() + "/android/";
        // This test expects the face shot under cardBehind and the back shot under cardFront.
        String faceKey = user.get("cardBehind").getAsString(), backKey = user.get("cardFront").getAsString();
        // A key must start with userId/android/, the layout of the upload object keys, rather than
        // a local path.
        assertTrue("face image sent as " + faceKey, faceKey.startsWith(prefix));
        assertTrue("back image sent as " + backKey, backKey.startsWith(prefix));
        // Fetching each key under OSS_IMG_URL shows the file was uploaded with exactly the shot's
        // bytes.
        assertArrayEquals(face, TestSupport.fetch(Config.OSS_IMG_URL + faceKey));
        assertArrayEquals(back, TestSupport.fetch(Config.OSS_IMG_URL + backKey));
    }

    /** Taps an ID slot, chooses the camera and answers as the camera app does: a picture at EXTRA_OUTPUT; its bytes. */
    static byte[] shoot(Activity screen, int slot, int color) throws IOException {
        // Registered again on each shot; the test calls shoot once per ID slot.
        Robolectric.setupContentProvider(ScanningMedia.class, "media");
        screen.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_camera).performClick();
        // The capture intent is only recorded, not run, so the test acts as the camera itself.
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The screen chose the output file, and its folder may not exist yet, so it is created
        // before writing.
        File shot = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        // A 6x4 PNG is a real image the screen can decode, and the fill color keeps each shot's
        // bytes distinct.
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with no data intent matches a camera that wrote to EXTRA_OUTPUT, so the screen
        // must read the file itself.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestSupport.idle(20);
        // The returned bytes are those written to EXTRA_OUTPUT.
        return Files.readAllBytes(shot.toPath());
    }

    /** The media store, which the platform asks to scan a file:// EXTRA_OUTPUT (target SDK < 30): answers the file's Uri. */
    public static class ScanningMedia extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // arg is the file path, and the answer carries its file Uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * The remaining methods return null or 0, the least the abstract class needs.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void settingsClearTheCacheAndSignOut() throws Exception {
        // Signs in through TestSupport so settings shows the sign-out button.
        TestSupport.login(APP);
        File junk = new File(APP.getCacheDir(), "junk.bin");
        // A 4 KB cache file that the clear must delete.
        java.nio.file.Files.write(junk.toPath(), new byte[4096]);
        SettingActivity settings = open(SettingActivity.class, new Intent(APP, SettingActivity.class));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.exit_login).getVisibility());
        settings.findViewById(R.id.clear_memory).performClick();
        // Confirms the clear dialog; the file check runs without idling, so the delete must have
        // finished by the time the click returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_text).performClick();
        assertFalse(junk.exists());
        click(settings, R.id.exit_login);
        assertTrue(UserInfo.getToken(APP).isEmpty());
        // Signing out clears the token and closes settings.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void anUnknownTokenSendsTheUserToLogin() {
        // A token the server does not know. Opening the me tab must clear it and start login.
        UserInfo.saveToken(APP, "expired-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        meTab(main);
        TestSupport.idle(10);
        assertTrue(UserInfo.getToken(APP).isEmpty());
        started(LoginActivity.class);
    }
}
