package com.renvolio.vt.youlucky.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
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

import server.ShopServer;

/**
 * What the cart and pay tests share: the main screen, a goods detail and its spec pop, rows found
 * by their text, the cart and user the server holds. The screen is tall enough for a whole cart.
 */
@Config(qualifiers = "w360dp-h1280dp")
public abstract class ShopFlow extends AppTest {

    public MainActivity main() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        waitUntil(() -> MyApp.getInstance().getFreigthInfoMap() != null && MyApp.getInstance().getShopId() != null);
        return main;
    }

    public static TextView badge(MainActivity main) {
        return (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabBar)).getChildAt(3)).getChildAt(1);
    }

    public GoodsDetailInfoActivity detail(String spuId) throws Exception {
        GoodsDetailInfoActivity detail = start(GoodsDetailInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailInfoActivity.class).putExtra("spuid", spuId));
        waitUntil(() -> detail.findViewById(R.id.txtName) != null && text(detail.findViewById(R.id.txtName)).length() > 0);
        return detail;
    }

    /** The spec pop that the detail's button opened. */
    public static View pop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps value i of spec row `row` in the spec pop. */
    public static void chooseSpec(int row, int i) {
        ViewGroup rows = pop().findViewById(R.id.lltSpec);
        ((ViewGroup) rows.getChildAt(row).findViewById(R.id.tagContainerLayout)).getChildAt(i).performClick();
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
    public static View row(View list, String text) {
        View v = find(list, text);
        while (v != null && v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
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

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    public static String text(android.app.Activity a, int id) {
        return text(a.findViewById(id));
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

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A new user, without addresses, logged in through LoginActivity. */
    public void logInNewUser(String mobile) throws Exception {
        server("/shop/sms/register", "mobile", mobile);
        String code = ShopServer.sentCode("register", mobile);
        server("/shop/security/register", "mobile", mobile, "password", "654321", "repeatPwd", "654321", "smCode", code);
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edtTxtPhone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edtTxtPwd)).setText("654321");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> mobile.equals(MyApp.getInstance().getUserInfo().getMobile()));
    }

    /** Two T-shirts (69) and a phone (1999) of 示例自营, three cables (29) of 示例优选. */
    public static void fillCart() throws Exception {
        server("/shop/shoppingcart/opt/addto", "spuId", "1005", "skuId", "5011", "itemQty", "2");
        server("/shop/shoppingcart/opt/addto", "spuId", "1001", "skuId", "5001", "itemQty", "1");
        server("/shop/shoppingcart/opt/addto", "spuId", "1002", "skuId", "5005", "itemQty", "3");
    }

    public static JsonArray cart() throws Exception {
        return server("/shop/shoppingcart/opt/info").getAsJsonObject().getAsJsonArray("items");
    }

    public static int cartSize() throws Exception {
        return cart().size();
    }

    /** Field key of cart line i that the server holds. */
    public static String line(int i, String key) throws Exception {
        return cart().get(i).getAsJsonObject().get(key).getAsString();
    }

    public static JsonObject me() throws Exception {
        return server("/shop/client/opt/info").getAsJsonObject();
    }

    public static int unpaidOrders() throws Exception {
        return me().getAsJsonObject("orderCount").get("waitPayCount").getAsInt();
    }

    /** The server's message for a request that it refuses. */
    public static String msg(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url("https://api.shop.example/ics_app" + path).post(form.build())
                .header("jtoken", MyApp.getInstance().getUserInfo().getToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().get("msg").getAsString();
        }
    }
}
