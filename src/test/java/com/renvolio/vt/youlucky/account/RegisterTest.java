/*
 * Drives the register screen as a user would, typing into its fields and tapping its buttons, then
 * checks the outcome on the server through server(...). The first test reaches the screen from the
 * login screen's link, registers MOBILE and proves the new account by logging in with it on the
 * server. The second test walks through the refusals in the order the screen raises them and ends
 * with a wrong code that the server turns down.
 */
package com.renvolio.vt.youlucky.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.LoginActivity;
import com.renvolio.vt.youlucky.activity.RegisterActivity;
import com.renvolio.vt.youlucky.activity.WebActivity;

import org.junit.Test;

/** Job: register, from the login screen's link. */
public class RegisterTest extends AccountTestBase {
    /**
     * No submit in the second test gets past the server, so that test can still expect this mobile
     * to be unregistered at its end.
     */
    private static final String MOBILE = "13700137000";

    @Test
    public void registeringFromTheLoginScreenMakesAUserWhoLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        tap(login, R.id.txtRegister);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.edtUsername, "李四");
        type(reg, R.id.edtCode, askCode(reg, "register", MOBILE));
        // After a code has been asked for, the get-code button is disabled. After the refused
        // request in the next test it stays enabled.
        assertFalse(reg.findViewById(R.id.btnGetCode).isEnabled());
        type(reg, R.id.edtPwd, "abc123");
        type(reg, R.id.edtRePwd, "abc123");
        type(reg, R.id.edtReferee, "SC10001");
        CheckBox agree = reg.findViewById(R.id.agreeProtocol);
        ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
        // The first clickable span in the agreement text starts WebActivity with the protocol
        // address under the extra key "WebActivity". The box itself is ticked by performClick
        // below.
        Intent web = shadowOf(reg).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://admin.shop.example/ics/protocol.html", web.getStringExtra("WebActivity"));
        agree.performClick();
        tap(reg, R.id.btnSubmit);
        // The screen finishes only after the server accepts the registration, so the wait is for
        // that reply.
        waitUntil(reg::isFinishing);
        waitToast("注册成功，可以登录了！");

        // The nickname is the username typed above, and a new account gets the rank checked here.
        JsonObject user = server("/shop/security/login", "mobile", MOBILE, "password", "abc123").getAsJsonObject();
        assertEquals("李四", user.get("nickname").getAsString());
        assertEquals("普通会员", user.get("rankName").getAsString());
    }

    @Test
    public void registerRefusesARegisteredMobileAWrongCodeADifferentRepeatOrNoAgreement() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, null);
        type(reg, R.id.edtUsername, "李四");
        type(reg, R.id.edtPhone, SEEDED_MOBILE);
        tap(reg, R.id.btnGetCode);
        waitToast("该手机号已注册");
        assertTrue(reg.findViewById(R.id.btnGetCode).isEnabled());
        // A refused code request leaves the button usable and puts nothing in the code field.
        assertEquals("", text(reg.findViewById(R.id.edtCode)));

        String code = askCode(reg, "register", MOBILE);
        // Picks six digits that differ from the real code, so the code is wrong whatever askCode
        // returned.
        type(reg, R.id.edtCode, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.edtPwd, "abc123");
        type(reg, R.id.edtRePwd, "abc124");
        tap(reg, R.id.btnSubmit);
        // The repeat mismatch is caught before the agreement check, and the agreement before the
        // server's code check, so each submit stops at the next rule.
        waitToast("两次密码不一致！");
        type(reg, R.id.edtRePwd, "abc123");
        tap(reg, R.id.btnSubmit);
        waitToast("请阅读示例商城用户协议");
        ((CheckBox) reg.findViewById(R.id.agreeProtocol)).performClick();
        tap(reg, R.id.btnSubmit);
        waitToast("验证码错误或已过期");
        assertTrue(reg.findViewById(R.id.btnSubmit).isEnabled());
        assertFalse(reg.isFinishing());
        // Still not registered: a code can be sent to it.
        server("/shop/sms/register", "mobile", MOBILE);
    }
}
