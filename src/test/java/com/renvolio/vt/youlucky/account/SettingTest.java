/*
 * Checks the settings screen: which screen each entry opens with and without a logged-in user, and
 * what logging out does. opened() taps an entry and reads the class of the next started intent.
 * logOut() taps the button, checks the dialog's message and answers it with a given button. The
 * first test holds onto the main screen's cart badge and the My tab, so it can see that logging
 * out from settings also reaches them.
 */
package com.renvolio.vt.youlucky.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.SettingActivity;
import com.renvolio.vt.youlucky.activity.WebActivity;
import com.renvolio.vt.youlucky.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job: settings, and log out. */
public class SettingTest extends AccountTestBase {

    /**
     * Taps the entry and returns the simple class name of the activity it started. replaceAll
     * strips everything up to the last dot, so a name ending in ".activity.ModifyPwdActivity"
     * gives "ModifyPwdActivity". Each call consumes one started intent, so the calls must follow
     * the taps in order.
     */
    private static String opened(SettingActivity setting, int id) {
        tap(setting, id);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Taps log out and answers its dialog with that button. */
    private static void logOut(SettingActivity setting, int button) {
        tap(setting, R.id.btnLogout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idles the main looper so that work posted by the button's click has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsOpenTheirScreensAndLoggingOutClearsTheUserEverywhere() throws Exception {
        logInAs(SECOND_MOBILE);
        MyFragment my = myTab();
        // The cart tab is the tab bar's fourth child, and its badge is that tab's second child.
        // The badge shows after the login loads the second user's cart, which holds 2.
        View cartBadge = ((ViewGroup) ((ViewGroup) main.get().findViewById(R.id.tabBar)).getChildAt(3)).getChildAt(1);
        waitUntil(() -> cartBadge.getVisibility() == View.VISIBLE);
        assertEquals("2", text(cartBadge));
        my.getView().findViewById(R.id.rltSetting).performClick();
        SettingActivity setting = next(main.get(), SettingActivity.class);
        // The version text is checked exactly, so it must change whenever the app's version name
        // changes.
        assertEquals("1.0.2", text(setting.findViewById(R.id.txtVersionCode)));
        assertEquals("UpdateUserInfoActivity", opened(setting, R.id.modifyUserInfo));
        assertEquals("ModifyPwdActivity", opened(setting, R.id.modifyLoginPwd));
        assertEquals("FindPwdActivity", opened(setting, R.id.findLoginPwd));
        assertEquals("ModifyPayPwdActivity", opened(setting, R.id.modifyCashPwd));
        assertEquals("FindPayPwdActivity", opened(setting, R.id.findCashPwd));
        tap(setting, R.id.userProtocol);
        Intent web = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://admin.mall.example/ics/protocol.html", web.getStringExtra("WebActivity"));

        assertNotNull(MyApp.getInstance().getShopId());
        // In this dialog BUTTON_NEUTRAL confirms the logout; the next test uses BUTTON_NEGATIVE to
        // cancel it.
        logOut(setting, DialogInterface.BUTTON_NEUTRAL);
        assertNull(MyApp.getInstance().getUserInfo());
        // Logging out clears the shop id as well as the user.
        assertNull(MyApp.getInstance().getShopId());
        assertTrue(setting.isFinishing());
        // The main screen stays open behind settings, and logging out hides its cart badge too.
        assertEquals(View.GONE, cartBadge.getVisibility());
        backToMain();
        // Back on the main screen, the My tab shows its login view again.
        assertEquals(View.VISIBLE, my.getView().findViewById(R.id.viewLogin).getVisibility());
    }

    @Test
    public void loggedOutEntriesAskForALoginAndCancellingTheLogoutKeepsTheUser() throws Exception {
        SettingActivity out = start(SettingActivity.class, null);
        // With no user, an entry that needs one opens LoginActivity instead of its own screen. The
        // protocol entry does this too.
        assertEquals("LoginActivity", opened(out, R.id.modifyLoginPwd));
        assertEquals("LoginActivity", opened(out, R.id.userProtocol));

        logIn();
        SettingActivity setting = start(SettingActivity.class, null);
        logOut(setting, DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(MyApp.getInstance().getUserInfo());
        // Cancelling keeps the user, and the settings screen stays open.
        assertFalse(setting.isFinishing());
    }
}
