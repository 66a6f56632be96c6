/*
 * Checks recharging the balance. The screen offers pay types that exclude the balance, and a
 * filled-in amount goes to Alipay or WeChat, each ending unpaid here. Empty and zero amounts are
 * stopped on the client, and the server separately refuses a negative amount or the balance as a
 * recharge channel.
 */
package com.renvolio.vt.youlucky.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.RechargeActivity;
import com.renvolio.vt.youlucky.cart.ShopFlow;

import org.junit.Test;

/**
 * Recharge: the pay types without the balance; the recharge is created and sent to the gateway,
 * where both channels end unpaid here.
 */
public class RechargeTest extends ShopFlow {

    @Test
    public void aRechargeGoesToTheGatewayAndEndsUnpaid() throws Exception {
        logIn();
        // The recharge screen needs no extras, so it starts from a null intent.
        RechargeActivity recharge = start(RechargeActivity.class, null);
        waitUntil(() -> find(recharge.findViewById(R.id.lltPayType), "支付宝") != null);
        // The balance cannot pay for its own recharge, so it is not offered.
        assertNull(find(recharge.findViewById(R.id.lltPayType), "余额支付"));
        ((EditText) recharge.findViewById(R.id.edtMoney)).setText("100");
        find(recharge.findViewById(R.id.lltPayType), "支付宝").performClick();
        waitUntil(() -> "支付取消！".equals(toast()));
        find(recharge.findViewById(R.id.lltPayType), "微信支付").performClick();
        waitUntil(() -> "支付失败！".equals(toast()));
        // Neither channel completes, so the balance stays at 1000.00.
        assertEquals("1000.00", me().get("predeposit").getAsString());
    }

    @Test
    public void anEmptyOrZeroAmountIsRefused() throws Exception {
        logIn();
        RechargeActivity recharge = start(RechargeActivity.class, null);
        waitUntil(() -> find(recharge.findViewById(R.id.lltPayType), "支付宝") != null);
        // Both the empty and the zero amount give the same client-side toast, before any server
        // call.
        for (String amount : new String[] {"", "0"}) {
            ((EditText) recharge.findViewById(R.id.edtMoney)).setText(amount);
            find(recharge.findViewById(R.id.lltPayType), "支付宝").performClick();
            assertEquals("请输入充值金额！", toast());
        }
        // The server checks the amount and the pay type on its own, independently of the client.
        assertEquals("充值金额不正确", msg("/shop/recharge/opt/generate", "payType", "alipay", "totalFee", "-5"));
        assertEquals("充值请选择微信或支付宝", msg("/shop/recharge/opt/generate", "payType", "deposit", "totalFee", "5"));
    }
}
