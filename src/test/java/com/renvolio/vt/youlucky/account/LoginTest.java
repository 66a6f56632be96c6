/*
 * Tests the login job from the My tab, and its refusals. The first test follows the login panel
 * into LoginActivity and counts LoginEvent posts with a subscriber registered only while logging
 * in. It then checks the stored user and token, asks the server directly as that user, and returns
 * to the main screen to see the balances. The second test types a short mobile, a blank password
 * and a wrong one, and reads the toast after each.
 */
package com.renvolio.vt.youlucky.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.LoginActivity;
import com.renvolio.vt.youlucky.common.event.LoginEvent;
import com.renvolio.vt.youlucky.fragment.MyFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/** Job: log in, from the logged-out panel of the My tab. */
public class LoginTest extends AccountTestBase {
    /**
     * Registered on the default EventBus, which calls on once for each LoginEvent posted; on is
     * public, as EventBus requires of subscriber methods.
     */
    public static class Heard {
        int logins;

        @Subscribe
        public void on(LoginEvent e) {
            logins++;
        }
    }

    @Test
    public void theLoginPanelLogsInAndLaterRequestsCarryTheToken() throws Exception {
        MyFragment my = myTab();
        // Logged out, the main screen asks for a login at once and the My tab shows the login panel.
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        View panel = my.getView().findViewById(R.id.viewLogin);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.btnLogin).performClick();
        LoginActivity login = next(main.get(), LoginActivity.class);
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        try {
            type(login, R.id.edtTxtPhone, SEEDED_MOBILE);
            type(login, R.id.edtTxtPwd, SEEDED_PASSWORD);
            tap(login, R.id.btnLogin);
            waitUntil(login::isFinishing);
        } finally {
            // Unregistering in finally takes the counter off the shared bus even when the wait
            // fails, so later tests post to no stale subscriber.
            EventBus.getDefault().unregister(heard);
        }
        assertEquals(1, heard.logins);
        assertEquals(SEEDED_MOBILE, MyApp.getInstance().getUserInfo().getMobile());
        assertEquals(32, MyApp.getInstance().getUserInfo().getToken().length());
        // The direct request carries the new token as jtoken, so the answer shows the session
        // belongs to account 10001.
        assertEquals("10001", server("/shop/client/opt/info").getAsJsonObject().get("keyId").getAsString());

        // Back on the My tab, the balances come from a request that only the token lets through.
        backToMain();
        waitUntil(() -> text(my.getView().findViewById(R.id.txtBalance)).equals("可用余额：¥1000.00"));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("示例用户", text(my.getView().findViewById(R.id.txtNickname)));
    }

    @Test
    public void aBadMobileABlankOrWrongPasswordKeepTheUserOut() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // Ten digits, one short of the eleven-digit seeded mobile.
        type(login, R.id.edtTxtPhone, "1380013800");
        type(login, R.id.edtTxtPwd, SEEDED_PASSWORD);
        tap(login, R.id.btnLogin);
        waitToast("请输入正确的手机号！");
        type(login, R.id.edtTxtPhone, SEEDED_MOBILE);
        // Spaces only; the enabled check shows the refusal that follows comes from the click, not
        // from a disabled button.
        type(login, R.id.edtTxtPwd, "   ");
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        tap(login, R.id.btnLogin);
        waitToast("请输入密码！");
        type(login, R.id.edtTxtPwd, "654321");
        tap(login, R.id.btnLogin);
        waitToast("手机号或密码错误");
        assertNull(MyApp.getInstance().getUserInfo());
        assertFalse(login.isFinishing());
    }
}
