package com.renvolio.vt.youlucky.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.LoginActivity;
import com.renvolio.vt.youlucky.activity.MainActivity;
import com.renvolio.vt.youlucky.fragment.MyFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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

    void logInAs(String mobile) throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.edtTxtPhone, mobile);
        type(login, R.id.edtTxtPwd, SEEDED_PASSWORD);
        tap(login, R.id.btnLogin);
        waitUntil(() -> MyApp.getInstance().getUserInfo() != null);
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

    /** The message of the service error that the server answers to this request. */
    static String refusal(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url("https://api.shop.example/ics_app" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertNotEquals(200, envelope.get("status").getAsInt());
            assertEquals("", envelope.get("data").getAsString());
            return envelope.get("msg").getAsString();
        }
    }
}
