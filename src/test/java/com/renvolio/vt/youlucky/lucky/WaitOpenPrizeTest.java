/*
 * Lists waiting prizes in WaitOpenPrizeActivity, finding each row by the order number it shows.
 * The controller is kept in a field so a test can pause, stop, restart and resume the screen to
 * reload the list, and the teardown destroys it. The first test shows that only paid lucky orders
 * wait. Opening one through its row's button resolves it, credits the balance and drops it from
 * the list on the next reload. The second test loads a seeded account's 21 prizes in two pages.
 */
package com.renvolio.vt.youlucky.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.ActivityResultActivity;
import com.renvolio.vt.youlucky.activity.OpenPrizeActivity;
import com.renvolio.vt.youlucky.activity.WaitOpenPrizeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Waiting prizes: the paid lucky orders without a result, each opened from its row. */
public class WaitOpenPrizeTest extends LuckyFlow {
    /**
     * Null until a test builds the screen, so the teardown only destroys a screen that exists.
     */
    private ActivityController<WaitOpenPrizeActivity> list;

    @After
    public void leave() {
        if (list != null) {
            list.pause().stop().destroy();
        }
    }

    /**
     * Only attached children are scanned, so a row must be scrolled into view to be found. Rows
     * without a number view, such as headers, are skipped by the null check.
     */
    private static View row(ViewGroup rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView number = rows.getChildAt(i).findViewById(R.id.txtNumber);
            if (number != null && number.getText().toString().equals("单号：" + text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theWaitingPrizesOpenFromTheirRowsAndLeaveTheList() throws Exception {
        logIn();
        // Two paid lucky orders, one unpaid lucky order and one paid plain order: only the first
        // two wait.
        String cards = paid(CARDS, 1), discount = paid(DISCOUNT, 1);
        order(DRAW, 1, false);
        paid(new String[] {"1002", "5005", "29"}, 1);
        list = Robolectric.buildActivity(WaitOpenPrizeActivity.class).setup();
        WaitOpenPrizeActivity waiting = list.get();
        ViewGroup rows = waiting.findViewById(R.id.recyclerView);
        waitUntil(() -> row(rows, cards) != null && row(rows, discount) != null);
        assertEquals(2, pending().size());
        View first = row(rows, discount);
        assertEquals("幸运折扣·蚕丝被", ((TextView) first.findViewById(R.id.txtName)).getText().toString());
        // The discount row's date is compared with the first entry the server lists as pending.
        assertEquals("下单日期：" + pending().get(0).getAsJsonObject().get("orderDate").getAsString(),
                ((TextView) first.findViewById(R.id.txtDate)).getText().toString());

        row(rows, cards).findViewById(R.id.btnOpen).performClick();
        OpenPrizeActivity open = next(waiting, OpenPrizeActivity.class);
        View front = open.findViewById(R.id.imgActivity1Front);
        // The first card is flipped this time: its prize shows, its own mask stays hidden and the
        // third card's is shown.
        front.performClick();
        waitUntil(() -> "免单".equals(text(open, R.id.txtActivity1)) && front.getAlpha() == 0);
        assertEquals("谢谢参与", text(open, R.id.txtActivity2));
        assertEquals(View.GONE, open.findViewById(R.id.imgMasker1).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.imgMasker3).getVisibility());
        assertEquals("572.00", balance());

        // Resuming the screen reloads the list, so the resolved cards order drops out.
        list.pause().stop().restart().resume();
        waitUntil(() -> row(rows, cards) == null);
        row(rows, discount).findViewById(R.id.btnOpen).performClick();
        ActivityResultActivity result = next(waiting, ActivityResultActivity.class);
        // 39.90 is a tenth of the 399 price; 572.00 plus 39.90 gives the 611.90 below.
        waitUntil(() -> "39.90元".equals(text(result, R.id.txtMoney)));
        assertEquals("9折：1个", text(result, R.id.txtDraw1));
        assertEquals("611.90", balance());
        list.pause().stop().restart().resume();
        waitUntil(() -> row(rows, discount) == null);
        assertEquals(0, pending().size());
        assertNull(row(rows, cards));
    }

    @Test
    public void theWaitingPrizesComeInPagesOfTwenty() throws Exception {
        logInAs("13700000007"); // seeded with 21 waiting prizes, O17001 the oldest
        list = Robolectric.buildActivity(WaitOpenPrizeActivity.class).setup();
        IRecyclerView rows = list.get().findViewById(R.id.recyclerView);
        // the list's rows less its refresh header, header and footer
        waitUntil(() -> rows.getAdapter().getItemCount() - 3 == 20);
        // Scrolling to the last row makes the list fetch the next page, which adds the 21st prize.
        rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitUntil(() -> rows.getAdapter().getItemCount() - 3 == 21);
        // The jump to the end lays out the oldest row, which row only finds once it is attached.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitUntil(() -> row(rows, "O17001") != null);
    }
}
