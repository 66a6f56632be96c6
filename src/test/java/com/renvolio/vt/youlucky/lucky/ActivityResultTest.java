/*
 * Pays for lucky orders through LuckyFlow, then opens the pay-success and result screens on the
 * order number. A draw order's amount and prizes are shown, listed in full in a dialog and
 * credited to the balance once. Reopening the result credits nothing more. A discount order has
 * its own single-line result. The result endpoints refuse orders of the wrong type, unpaid orders
 * and unknown orders.
 */
package com.renvolio.vt.youlucky.lucky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.ActivityResultActivity;
import com.renvolio.vt.youlucky.activity.PaySuccessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The activity result: a draw or discount order's amount and prizes, kept with the order. */
public class ActivityResultTest extends LuckyFlow {

    @Test
    public void theDrawAfterPayingShowsItsPrizesAndIsKept() throws Exception {
        logIn();
        // Four draw goods at 49 each make a 196 order.
        String num = paid(DRAW, 4);
        PaySuccessActivity pay = open(PaySuccessActivity.class, num);
        View image = pay.findViewById(R.id.imgActivity);
        waitUntil(() -> image.getVisibility() == View.VISIBLE);
        // A draw order shows the single image entry, while the three-card area stays hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.lltActivity).getVisibility());
        image.performClick();
        ActivityResultActivity result = next(pay, ActivityResultActivity.class);
        waitUntil(() -> "34.50元".equals(text(result, R.id.txtMoney)));
        assertEquals("半价：1个", text(result, R.id.txtDraw1));
        assertEquals("红包10元：1个", text(result, R.id.txtDraw2));
        result.findViewById(R.id.txtMore).performClick();
        AlertDialog all = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("中奖详情", shadowOf(all).getTitle().toString());
        assertArrayEquals(new CharSequence[] {"半价：1个", "红包10元：1个", "谢谢参与：2个"}, shadowOf(all).getItems());
        assertEquals("838.50", balance());
        // Seeing the result removes the order from the waiting prizes.
        assertEquals(0, pending().size());

        // Reopening shows the same amount and leaves the balance unchanged, and the server flags
        // the repeat.
        ActivityResultActivity again = open(ActivityResultActivity.class, num);
        waitUntil(() -> "34.50元".equals(text(again, R.id.txtMoney)));
        assertEquals("838.50", balance());
        assertEquals(true, server("/shop/activity/info", "order_num", num).getAsJsonObject().get("retry").getAsBoolean());
    }

    @Test
    public void aDiscountHasItsOwnResultAndOnlyAPaidLuckyOrderHasOne() throws Exception {
        logIn();
        String num = paid(DISCOUNT, 1);
        ActivityResultActivity result = open(ActivityResultActivity.class, num);
        // 79.80 is a fifth of the 399 price.
        waitUntil(() -> "79.80元".equals(text(result, R.id.txtMoney)));
        assertEquals("8折：1个", text(result, R.id.txtDraw1));
        // A discount result has a single prize line, so the link to the full list is hidden.
        assertEquals(View.GONE, result.findViewById(R.id.txtMore).getVisibility());
        assertEquals("680.80", balance());
        JsonObject info = server("/shop/activity/info", "order_num", num).getAsJsonObject();
        assertEquals("幸运折扣·蚕丝被", info.get("name").getAsString());
        // The discount order's id is refused by the draw result endpoint.
        assertEquals("活动类型与订单不符", msg("/shop/activity/draw/result", "orderId", info.get("orderId").getAsString()));

        String unpaid = order(DRAW, 1, false).get("orderNum").getAsString();
        ActivityResultActivity none = open(ActivityResultActivity.class, unpaid);
        // An unpaid order gets the error view, and the server's refusal is shown as a toast.
        waitUntil(() -> none.findViewById(R.id.viewNetError).getVisibility() == View.VISIBLE);
        assertEquals("订单未支付，不能参与活动", ShadowToast.getTextOfLatestToast());
        assertEquals("该订单没有参与活动", msg("/shop/activity/info", "order_num", paid(new String[] {"1002", "5005", "29"}, 1)));
        assertEquals("订单不存在", msg("/shop/activity/discount/result", "orderId", "0"));
        // 680.80 less the plain order's 29 gives 651.80; the unpaid draw order charged nothing.
        assertEquals("651.80", balance());
    }
}
