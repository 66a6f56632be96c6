/*
 * Tests resetting and changing the login and withdraw passwords through their screens. reset asks
 * for an SMS code, reads it as the server sent it, and submits it with the new password typed
 * twice. change fills the old, new and repeat fields and submits. Each success is checked against
 * the server: either a login with the new password, or payPasswordIs, which passes only if the
 * server takes the given withdraw password as the old one. The last test goes through the refusals
 * in order.
 */
package com.renvolio.vt.youlucky.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.FindPayPwdActivity;
import com.renvolio.vt.youlucky.activity.FindPwdActivity;
import com.renvolio.vt.youlucky.activity.LoginActivity;
import com.renvolio.vt.youlucky.activity.ModifyPayPwdActivity;
import com.renvolio.vt.youlucky.activity.ModifyPwdActivity;
import com.renvolio.vt.youlucky.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs: forgot the login or withdraw password, change the login or withdraw password. */
public class PasswordTest extends AccountTestBase {

    /** Gets the code by SMS, types it as it reached the phone and sets the new password twice. */
    private static void reset(Activity a, String purpose, String mobile, String pwd) throws Exception {
        // askCode leaves the code field empty, so the code typed here is the one ShopServer
        // recorded for that purpose and mobile.
        type(a, R.id.edtCode, askCode(a, purpose, mobile));
        type(a, R.id.edtPwd, pwd);
        type(a, R.id.edtRePwd, pwd);
        tap(a, R.id.btnSubmit);
    }

    private static void change(Activity a, String old, String pwd, String repeat) {
        type(a, R.id.edtOldPwd, old);
        type(a, R.id.edtNewPwd, pwd);
        type(a, R.id.edtRePwd, repeat);
        tap(a, R.id.btnSubmit);
    }

    /** Asks the server to take this withdraw password as the old one. */
    private static void payPasswordIs(String pwd) throws Exception {
        // The same value is sent as old, new and repeat, so the call checks the password without
        // changing it; server fails the test unless the status is 200.
        server("/shop/security/updatePayPwd", "password", pwd, "newPassword", pwd, "repeatPwd", pwd);
    }

    private SettingActivity setting() throws Exception {
        // Logs in through LoginActivity before the setting screen starts, so its requests carry
        // the token.
        logIn();
        return start(SettingActivity.class, null);
    }

    @Test
    public void aForgottenLoginPasswordIsResetByCodeAndTheNewOneLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        tap(login, R.id.txtForgetPwd);
        FindPwdActivity find = next(login, FindPwdActivity.class);
        reset(find, "findPwd", SEEDED_MOBILE, "new123");
        // FindPwdActivity closes on success, and the toast is read afterwards, back on the login
        // screen that started it.
        waitUntil(find::isFinishing);
        waitToast("密码找回成功，可以用新密码登录了！");
        type(login, R.id.edtTxtPhone, SEEDED_MOBILE);
        type(login, R.id.edtTxtPwd, "new123");
        tap(login, R.id.btnLogin);
        waitUntil(() -> MyApp.getInstance().getUserInfo() != null);
    }

    @Test
    public void aForgottenWithdrawPasswordIsResetByCode() throws Exception {
        SettingActivity setting = setting();
        tap(setting, R.id.findCashPwd);
        FindPayPwdActivity find = next(setting, FindPayPwdActivity.class);
        reset(find, "findPayPwd", SEEDED_MOBILE, "888888");
        waitUntil(find::isFinishing);
        waitToast("密码找回成功！");
        payPasswordIs("888888");
    }

    @Test
    public void theLoginPasswordIsChangedWithTheOldOne() throws Exception {
        SettingActivity setting = setting();
        tap(setting, R.id.modifyLoginPwd);
        ModifyPwdActivity modify = next(setting, ModifyPwdActivity.class);
        change(modify, SEEDED_PASSWORD, "abc456", "abc456");
        waitUntil(modify::isFinishing);
        waitToast(modify.getString(R.string.success_save));
        // Logging in directly with the new password shows the change reached the server; accountId
        // 10001 is the seeded user's.
        assertEquals("10001", server("/shop/security/login", "mobile", SEEDED_MOBILE, "password", "abc456")
                .getAsJsonObject().get("accountId").getAsString());
    }

    @Test
    public void theWithdrawPasswordIsChangedWithTheOldOne() throws Exception {
        SettingActivity setting = setting();
        tap(setting, R.id.modifyCashPwd);
        ModifyPayPwdActivity modify = next(setting, ModifyPayPwdActivity.class);
        // 666666 is taken as the seeded withdraw password, which the final test's check also
        // relies on.
        change(modify, "666666", "777777", "777777");
        waitUntil(modify::isFinishing);
        waitToast(modify.getString(R.string.success_save));
        payPasswordIs("777777");
    }

    @Test
    public void passwordsAreRefusedForAnUnknownMobileAWrongCodeAWrongOldOneOrADifferentRepeat() throws Exception {
        FindPwdActivity find = start(FindPwdActivity.class, null);
        type(find, R.id.edtPhone, "13912345678");
        tap(find, R.id.btnGetCode);
        waitToast("该手机号未注册");
        String code = askCode(find, "findPwd", SEEDED_MOBILE);
        // Picks a six-digit code sure to differ from the one sent: 111111 if the sent code is
        // 000000, and 000000 otherwise.
        type(find, R.id.edtCode, code.equals("000000") ? "111111" : "000000");
        type(find, R.id.edtPwd, "new456");
        // With the repeat differing, that refusal comes first; only after the repeat matches is
        // the wrong code refused.
        type(find, R.id.edtRePwd, "new457");
        tap(find, R.id.btnSubmit);
        waitToast("两遍密码输入不一致！");
        type(find, R.id.edtRePwd, "new456");
        tap(find, R.id.btnSubmit);
        waitToast("验证码错误或已过期");
        assertFalse(find.isFinishing());

        logIn();
        ModifyPwdActivity modify = start(ModifyPwdActivity.class, null);
        change(modify, "", "abc456", "abc456");
        waitToast("密码不能为空！");
        change(modify, "654321", "abc456", "abc457");
        waitToast("两遍密码输入不一致！");
        change(modify, "654321", "abc456", "abc456");
        waitToast("原密码错误");
        // The withdraw password is not the login password.
        ShadowToast.reset();
        ModifyPayPwdActivity pay = start(ModifyPayPwdActivity.class, null);
        change(pay, SEEDED_PASSWORD, "777777", "777777");
        waitToast("原密码错误");
        // A repeat that differs only in letter case is not the same password.
        change(pay, "666666", "abc777", "ABC777");
        waitToast("两遍密码输入不一致！");
        assertFalse(modify.isFinishing() || pay.isFinishing());
        // After all the refused changes, the withdraw password is still the seeded 666666.
        payPasswordIs("666666");
    }
}
