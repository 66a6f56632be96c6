package com.renvolio.vt.youlucky.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.ShopServer;

/**
 * What the wallet and team tests share: the My tab's entries, screens done loading, list rows and
 * the server's status for a request that it refuses.
 */
abstract class WalletScreens extends AppTest {
    MainActivity main;

    /** Logs the seeded user in and opens the main screen on its My tab. */
    void openMyTab() throws Exception {
        logIn();
        main = start(MainActivity.class, null);
        waitUntil(() -> main.findViewById(R.id.tabBar) != null && main.findViewById(R.id.rltMyAccount) != null);
        ((ViewGroup) main.findViewById(R.id.tabBar)).getChildAt(4).performClick();
    }

    /** Taps an entry of the My tab and returns the screen it opens, done loading. */
    <T extends BaseActivity> T tap(int entry, Class<T> screen) throws Exception {
        main.findViewById(entry).performClick();
        T opened = next(main, screen);
        settle(opened);
        return opened;
    }

    /** Waits until the screen has built its views and no loading bar (or other dialog) shows. */
    static void settle(BaseActivity screen) throws Exception {
        waitUntil(() -> screen.isPrepared() && dialog() == null);
    }

    static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d instanceof AlertDialog ? (AlertDialog) d : null;
    }

    /** Waits for a dialog that shows the given text (title, message or list item). */
    static AlertDialog waitForDialog(String text) throws Exception {
        waitUntil(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains(text));
        return dialog();
    }

    /** Taps the OK (neutral) button of the dialog that shows the text; the dialog acts on the next loop. */
    static void ok(String text) throws Exception {
        waitForDialog(text).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The texts of every TextView shown under root, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** Waits until the list's adapter holds rows, and returns the laid-out row at adapter position. */
    static View row(RecyclerView list, int position) throws Exception {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The data rows of an IRecyclerView: its adapter wraps them in a refresh header, a header and a footer. */
    static int dataRows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 3;
    }

    /** The envelope status with which the server answers the logged-in user. */
    static int status(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url("https://api.shop.example/ics_app" + path).post(form.build())
                .header("jtoken", MyApp.getInstance().getUserInfo().getToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
            return envelope.get("status").getAsInt();
        }
    }

    /** A user registered with a share code; returns the new user's own share code. */
    static String register(String mobile, String shareCode) throws Exception {
        server("/shop/sms/register", "mobile", mobile);
        String code = ShopServer.sentCode("register", mobile);
        server("/shop/security/register", "mobile", mobile, "password", "123456", "repeatPwd", "123456", "smCode", code,
                "recommend", shareCode);
        return "SC" + server("/shop/security/login", "mobile", mobile, "password", "123456").getAsJsonObject()
                .get("accountId").getAsString();
    }

    static void addBankAccount(String accountNo, String bankName) throws Exception {
        server("/shop/withdrawcash/opt/register", "accountNo", accountNo, "accountName", "张三", "bankName", bankName,
                "subbranch", "朝阳支行", "payType", "bank", "payTypeName", "银行借记卡");
    }
}
