package com.renvolio.vt.youlucky.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.LoginActivity;
import com.renvolio.vt.youlucky.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the cart and pay tests share: the main screen, a goods detail with its spec pop, the
 * server's whole envelope for the error paths. The screen is tall enough to show a whole cart or order.
 */
@Config(qualifiers = "w360dp-h1280dp")
public abstract class ShopFlow extends AppTest {

    public MainActivity main() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        waitUntil(() -> MyApp.getInstance().getFreigthInfoMap() != null && MyApp.getInstance().getShopId() != null);
        return main;
    }

    public GoodsDetailInfoActivity detail(String spuId) throws Exception {
        GoodsDetailInfoActivity detail = start(GoodsDetailInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailInfoActivity.class).putExtra("spuid", spuId));
        waitUntil(() -> detail.findViewById(R.id.txtName) != null && text(detail, R.id.txtName).length() > 0);
        return detail;
    }

    /** The spec pop that the detail's button opened. */
    public static View pop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps value i of spec row `row` in the spec pop. */
    public static void chooseSpec(int row, int i) {
        ViewGroup rows = pop().findViewById(R.id.lltSpec);
        ViewGroup tags = rows.getChildAt(row).findViewById(R.id.tagContainerLayout);
        tags.getChildAt(i).performClick();
    }

    /** Taps v, and lets the screen redraw as it would before the next tap. */
    public static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the plus of a NumberButton n times. */
    public static void plus(View numberButton, int n) {
        for (int i = 0; i < n; i++) {
            tap(((ViewGroup) numberButton).getChildAt(2));
        }
    }

    /** The shown row of a list that holds the text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The text view under v that shows the text. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown alert with the message. */
    public static AlertDialog alert(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && message.contentEquals(shadowOf((AlertDialog) d).getMessage())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** A new user, without addresses, logged in through LoginActivity. */
    public void logInNewUser(String mobile) throws Exception {
        String code = server("/shop/sms/register", "mobile", mobile).getAsString();
        server("/shop/security/register", "mobile", mobile, "password", "654321", "repeatPwd", "654321", "smCode", code);
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edtTxtPhone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edtTxtPwd)).setText("654321");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> mobile.equals(MyApp.getInstance().getUserInfo().getMobile()));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The server's whole envelope for a request as the logged-in user. */
    public static JsonObject call(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request.Builder request = new Request.Builder().url("https://api.shop.example/ics_app" + path).post(form.build())
                .header("jtoken", MyApp.getInstance().getUserInfo().getToken());
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    public static String msg(String path, String... params) throws Exception {
        return call(path, params).get("msg").getAsString();
    }
}
