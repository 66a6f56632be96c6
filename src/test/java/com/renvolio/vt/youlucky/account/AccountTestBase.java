package com.renvolio.vt.youlucky.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.MainActivity;
import com.renvolio.vt.youlucky.fragment.MyFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** The account screens as a user drives them: typing, tapping, the toasts, and the main screen's My tab. */
abstract class AccountTestBase extends AppTest {
    static final String SECOND_MOBILE = "13600000006";
    ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        if (main != null) main.pause().stop().destroy();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static void waitToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Asks the screen for an SMS code for mobile. The code reaches the phone alone: the screen
     * leaves its field empty, and the code is read as the phone got it.
     */
    static String askCode(Activity a, String purpose, String mobile) throws Exception {
        type(a, R.id.edtPhone, mobile);
        tap(a, R.id.btnGetCode);
        waitToast("验证码已发送到您的手机上，请注意查收！");
        assertEquals("", text(a.findViewById(R.id.edtCode)));
        return ShopServer.sentCode(purpose, mobile);
    }

    /** The main screen with its tabs built, switched to the My tab by tapping it. */
    MyFragment myTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> my() != null && my().isPrepared());
        ((ViewGroup) main.get().findViewById(R.id.tabBar)).getChildAt(4).performClick();
        return my();
    }

    MyFragment my() {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return (MyFragment) f;
        }
        return null;
    }

    /** Back to the main screen from one that it opened, as the system brings it back. */
    void backToMain() {
        main.pause().stop().restart().start().resume();
    }
}
