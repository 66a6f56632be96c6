package com.renvolio.vt.youlucky.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.MainActivity;
import com.renvolio.vt.youlucky.activity.OrderDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.OrderInfoActivity;
import com.renvolio.vt.youlucky.fragment.AllOrderInfoFragment;
import com.renvolio.vt.youlucky.fragment.MyFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the order tests share: the My tab of the logged-in seeded user (orders 40001 received,
 * 40002 sent, 40003 paid, 40004 unpaid; refund 60001 approved), rows of lists, dialogs, and the
 * server's whole envelope for the error paths. The screen is tall enough to show every order.
 */
@Config(qualifiers = "w360dp-h2400dp")
public abstract class OrderFlow extends AppTest {
    public MainActivity main;

    /** Logs in and opens the main screen on its My tab. */
    public View myTab() throws Exception {
        logIn();
        main = start(MainActivity.class, null);
        waitUntil(() -> MyApp.getInstance().getFreigthInfoMap() != null && MyApp.getInstance().getShopId() != null);
        ((ViewGroup) main.findViewById(R.id.tabBar)).getChildAt(4).performClick();
        return fragment(main, MyFragment.class).getView();
    }

    public OrderInfoActivity orders;

    /** The order screen's all tab, opened from the My tab's order entry (after `before` has run, logged in). */
    public ViewGroup allOrders(Callable<?> before) throws Exception {
        View my = myTab();
        before.call();
        my.findViewById(R.id.rltOrder).performClick();
        orders = next(main, OrderInfoActivity.class);
        ViewGroup list = list(fragment(orders, AllOrderInfoFragment.class));
        waitUntil(() -> list.getChildCount() > 3);
        return list;
    }

    /** The detail that a row of an order list opens. */
    public OrderDetailInfoActivity detail(ViewGroup list, String goods) throws Exception {
        row(list, goods).performClick();
        OrderDetailInfoActivity detail = next(orders, OrderDetailInfoActivity.class);
        waitUntil(() -> text(detail, R.id.txtOrderNum).length() > 0);
        return detail;
    }

    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The list of a BaseFragment that holds a recyclerView. */
    public static ViewGroup list(BaseFragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    /** The shown row of a list that holds the text, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The txtName texts of the shown rows, top down. */
    public static String names(ViewGroup list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtName);
            b.append(name == null ? "" : name.getText() + " ");
        }
        return b.toString().trim();
    }

    /** The row `offset` rows after the one that holds the text: an order's footer follows its last goods row. */
    public static View row(ViewGroup list, String text, int offset) {
        return list.getChildAt(list.indexOfChild(row(list, text)) + offset);
    }

    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static boolean shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The showing dialog of that title. */
    public static AlertDialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && title.contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Taps OK (the neutral button) of the dialog of that title. */
    public static void ok(String title) {
        dialog(title).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    /** The server's message for a request as the logged-in user. */
    public static String msg(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request.Builder request = new Request.Builder().url("https://api.shop.example/ics_app" + path).post(form.build())
                .header("jtoken", MyApp.getInstance().getUserInfo().getToken());
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
            return envelope.get("msg").getAsString();
        }
    }

    /** The server's order row (all filter) of that keyId. */
    public static JsonObject order(String keyId) throws Exception {
        return server("/shop/order/opt/detail", "orderId", keyId).getAsJsonObject();
    }
}
