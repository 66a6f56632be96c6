/*
 * Pays for three-card goods and opens the pay-success screen on the order number. The card area
 * replaces the single image entry. Tapping the third card's front flips it to show its prize,
 * reveals the other two faces under masks, credits the balance and clears the waiting prize.
 * Asking the server again returns the same cards without a second credit. The second test covers
 * the card endpoint's refusals.
 */
package com.renvolio.vt.youlucky.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.PaySuccessActivity;

import org.junit.Test;

/** The draw after paying: the pay-success screen of an order of three-card goods. */
public class PaySuccessDrawTest extends LuckyFlow {

    @Test
    public void theThreeCardsFlipAndTheTappedOneWins() throws Exception {
        logIn();
        String num = paid(CARDS, 1);
        // The paid order waits for its draw until a card is chosen.
        assertEquals(1, pending().size());
        PaySuccessActivity pay = open(PaySuccessActivity.class, num);
        waitUntil(() -> pay.findViewById(R.id.lltActivity).getVisibility() == View.VISIBLE);
        // One card goods item at 359.
        assertEquals("订单金额：359.00", text(pay, R.id.txtAmount));
        assertEquals(View.GONE, pay.findViewById(R.id.imgActivity).getVisibility());

        View front = pay.findViewById(R.id.imgActivity3Front), back = pay.findViewById(R.id.rltActivity3Behind);
        front.performClick();
        waitUntil(() -> "返现50元".equals(text(pay, R.id.txtActivity3)));
        // The flip is animated, so the wait lasts until its end state: front turned 180 and
        // transparent, back opaque.
        waitUntil(() -> front.getRotationY() == 180 && front.getAlpha() == 0 && back.getAlpha() == 1);
        // The front stops taking clicks, so no second card can be drawn from the screen.
        assertFalse(front.isClickable());
        assertEquals("免单", text(pay, R.id.txtActivity1));
        assertEquals("谢谢参与", text(pay, R.id.txtActivity2));
        // Masks cover the two untapped cards; the tapped third card stays unmasked.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.imgMasker1).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.imgMasker2).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.imgMasker3).getVisibility());
        assertEquals("691.00", balance());
        assertEquals(0, pending().size());

        // Asking again with position 0 still marks the third card active, and the balance below is
        // unchanged, so the first pick stands.
        JsonArray again = server("/shop/activity/3in1/result", "order_num", num, "pos", "0").getAsJsonArray();
        JsonObject third = again.get(2).getAsJsonObject();
        assertEquals("返现50元", third.get("name").getAsString());
        assertEquals(true, third.get("active").getAsBoolean());
        assertEquals(false, again.get(0).getAsJsonObject().get("active").getAsBoolean());
        assertEquals("691.00", balance());
    }

    @Test
    public void onlyAPaidThreeCardOrderDrawsACard() throws Exception {
        logIn();
        String plain = paid(new String[] {"1002", "5005", "29"}, 1);
        PaySuccessActivity pay = open(PaySuccessActivity.class, plain);
        waitUntil(() -> "订单金额：29.00".equals(text(pay, R.id.txtAmount)));
        // A plain order shows neither the card area nor the image entry.
        assertEquals(View.GONE, pay.findViewById(R.id.lltActivity).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.imgActivity).getVisibility());
        assertEquals("该订单没有参与活动", msg("/shop/activity/3in1/result", "order_num", plain, "pos", "0"));

        String unpaid = order(CARDS, 1, false).get("orderNum").getAsString();
        assertEquals("订单未支付，不能参与活动", msg("/shop/activity/3in1/result", "order_num", unpaid, "pos", "0"));
        assertEquals("活动类型与订单不符", msg("/shop/activity/3in1/result", "order_num", paid(DRAW, 1), "pos", "0"));
        // Position 3 lies past the three cards; the chosen one came back at index 2.
        assertEquals("请选择一张卡片", msg("/shop/activity/3in1/result", "order_num", paid(CARDS, 1), "pos", "3"));
        assertEquals("订单不存在", msg("/shop/activity/3in1/result", "order_num", "0", "pos", "0"));
        // The paid draw order and the paid cards order refused here both still wait; the unpaid
        // order does not.
        assertEquals(2, pending().size());
    }
}
