package com.renvolio.vt.youlucky.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.MainActivity;
import com.renvolio.vt.youlucky.activity.OrderDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.OrderInfoActivity;
import com.renvolio.vt.youlucky.cart.ShopFlow;
import com.renvolio.vt.youlucky.fragment.AllOrderInfoFragment;
import com.renvolio.vt.youlucky.fragment.MyFragment;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * What the order tests share: the My tab of the seeded user (orders 40001 received, 40002 sent,
 * 40003 paid, 40004 unpaid; refund 60001 approved), the order screen, rows and dialogs. The screen
 * is tall enough to show every order.
 */
@Config(qualifiers = "w360dp-h2400dp")
public abstract class OrderFlow extends ShopFlow {
    public MainActivity main;
    public OrderInfoActivity orders;

    /** Logs in and opens the main screen on its My tab. */
    public View myTab() throws Exception {
        logIn();
        main = main();
        ((ViewGroup) main.findViewById(R.id.tabBar)).getChildAt(4).performClick();
        return fragment(main, MyFragment.class).getView();
    }

    /** The all tab of the order screen, opened from the My tab (after `before` has run, logged in). */
    public ViewGroup allOrders(Callable<?> before) throws Exception {
        View my = myTab();
        before.call();
        my.findViewById(R.id.rltOrder).performClick();
        orders = next(main, OrderInfoActivity.class);
        ViewGroup list = list(fragment(orders, AllOrderInfoFragment.class));
        waitUntil(() -> list.getChildCount() > 3);
        return list;
    }

    /** The detail that a row of the order list opens. */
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

    public static ViewGroup list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerView);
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

    /** The row `offset` rows from the one that holds the text: an order's footer follows its last goods row. */
    public static View row(ViewGroup list, String text, int offset) {
        return list.getChildAt(list.indexOfChild(row(list, text)) + offset);
    }

    /** Which of pay, cancel, track, confirm receipt, comment and delete show, as 1s and 0s. */
    public static String buttons(View v) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[] {R.id.btnPay, R.id.btnCancel, R.id.btnLogistics, R.id.btnReceipt, R.id.btnComment, R.id.btnDel}) {
            b.append(shown(v, id) ? 1 : 0);
        }
        return b.toString();
    }

    public static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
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

    public static JsonObject order(String keyId) throws Exception {
        return server("/shop/order/opt/detail", "orderId", keyId).getAsJsonObject();
    }
}
