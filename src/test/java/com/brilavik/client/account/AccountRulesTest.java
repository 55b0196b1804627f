/*
 * Negative paths of the account screens, driven through real activities against the stub server
 * with AccountTest's open, type, click and toast helpers. Each test types into fields, clicks, and
 * reads the latest toast. It then confirms with separate checks that nothing changed: the token
 * saved in UserInfo, whether a next activity was started, and whether Accounts.canLogin still
 * accepts the old credentials.
 */
package com.brilavik.client.account;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.ui.me.userinfo.ChangeLoginPasswordActivity;
import com.brilavik.client.ui.me.userinfo.ChangePayPasswordActivity;
import com.brilavik.client.ui.me.userinfo.LoginActivity;
import com.brilavik.client.ui.me.userinfo.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static com.brilavik.client.account.AccountTest.click;
import static com.brilavik.client.account.AccountTest.open;
import static com.brilavik.client.account.AccountTest.toast;
import static com.brilavik.client.account.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The refusals the account screens rest on: bad credentials, bad SMS codes, wrong old passwords. */
@RunWith(AppTestRunner.class)
public class AccountRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login, R.id.tv_login);
        assertEquals("账号不能为空", toast());
        type(login, R.id.login_account, TestSupport.PHONE);
        click(login, R.id.tv_login);
        assertEquals("密码不能为空", toast());
        type(login, R.id.login_password, "654321");
        click(login, R.id.tv_login);
        assertEquals("the server's reason", "密码错误", toast());
        assertFalse(login.isFinishing());
        assertTrue(UserInfo.getToken(app).isEmpty());
    }

    @Test
    public void registerNeedsTheAgreementAndTheRightCode() throws Exception {
        // This test never completes a registration with this number, so canLogin at the end checks
        // that the refusals left no account behind.
        String phone = Accounts.newPhone();
        RegisterActivity reg = open(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        type(reg, R.id.phone_number, phone);
        // The code is requested and read back before the agreement box is ticked, so the first
        // refusal is about the agreement alone.
        click(reg, R.id.send_phone_code);
        String code = Accounts.smsCode(phone);
        type(reg, R.id.nick_name, "x");
        type(reg, R.id.register_password, Accounts.PASSWORD);
        type(reg, R.id.code, code);
        click(reg, R.id.tv_register);
        assertEquals("勾选用户服务协议后才可以注册哦！", toast());
        ((CheckBox) reg.findViewById(R.id.agree_file)).setChecked(true);
        // Any code other than the real one: 111111 when the real code is 000000, otherwise 000000.
        type(reg, R.id.code, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.tv_register);
        assertEquals("验证码错误", toast());
        // No next activity means registration did not move on to another screen.
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(Accounts.canLogin(app, phone, Accounts.PASSWORD));
    }

    @Test
    public void passwordChangesRefuseAWrongOldPassword() throws Exception {
        // newUser leaves the new user signed in, which is why the token check below expects a
        // token.
        String phone = Accounts.newUser(app);
        ChangeLoginPasswordActivity change = open(ChangeLoginPasswordActivity.class, new Intent(app, ChangeLoginPasswordActivity.class));
        type(change, R.id.old_password, "wrong1");
        type(change, R.id.new_password, "new456");
        type(change, R.id.sure_password, "new456");
        click(change, R.id.save_login_password);
        // Only the success message is ruled out; the exact refusal text is not pinned.
        assertNotEquals("修改成功", toast());
        // A successful change clears the token, as AccountTest checks, so a token still present
        // shows the password was not changed.
        assertFalse(UserInfo.getToken(app).isEmpty());
        assertTrue(Accounts.canLogin(app, phone, Accounts.PASSWORD));

        // TYPE 0 opens the screen in set mode, with the et_pay_password and sure_pay_password_set
        // fields; the two entries differ in the last digit.
        ChangePayPasswordActivity set = open(ChangePayPasswordActivity.class, new Intent(app, ChangePayPasswordActivity.class).putExtra("TYPE", 0));
        type(set, R.id.et_pay_password, "135790");
        type(set, R.id.sure_pay_password_set, "135799");
        click(set, R.id.btn_set_pay_password);
        assertEquals("两次输入的密码不一致", toast());
        type(set, R.id.sure_pay_password_set, "135790");
        click(set, R.id.btn_set_pay_password);
        assertEquals("设置支付密码成功", toast());
        // TYPE 1 is the change mode, which needs the old pay password; 000000 differs from the
        // 135790 just set.
        ChangePayPasswordActivity pay = open(ChangePayPasswordActivity.class, new Intent(app, ChangePayPasswordActivity.class).putExtra("TYPE", 1));
        type(pay, R.id.old_pay_password, "000000");
        type(pay, R.id.new_pay_password, "246800");
        type(pay, R.id.sure_pay_password, "246800");
        click(pay, R.id.btn_change_pay_password);
        assertNotEquals("修改支付密码成功", toast());
    }
}
