/*
 * Checks paying for a buy-now order. A WeChat Pay request fails here because WeChat is absent, but
 * the order is still created and left unpaid. WeChat's later answer is replayed through the SDK's
 * own message channel into `WXPayEntryActivity`. That answer either keeps the order screen open on
 * cancel or closes it and opens the pay-success screen on success. A balance payment that does not
 * cover the order is refused, and the balance stays unchanged.
 */
package com.renvolio.vt.youlucky.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.MakeOrderBuyImmediatelyActivity;
import com.renvolio.vt.youlucky.activity.PaySuccessActivity;
import com.renvolio.vt.youlucky.cart.ShopFlow;
import com.renvolio.vt.youlucky.common.pay.ThirdPlatform;
import com.renvolio.vt.youlucky.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Pay: WeChat Pay through the real SDK (no WeChat here), its result coming back through
 * WXPayEntryActivity, and the balance that must cover the order.
 */
public class PayTest extends ShopFlow {

    /**
     * Starts the buy-now screen for one unit of the given product and variant. It then waits until
     * the pay types have loaded, shown by the WeChat entry.
     */
    private MakeOrderBuyImmediatelyActivity buyNow(String spuId, String skuId) throws Exception {
        MakeOrderBuyImmediatelyActivity order = start(MakeOrderBuyImmediatelyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MakeOrderBuyImmediatelyActivity.class)
                        .putExtra("spuid", spuId).putExtra("skuid", skuId).putExtra("qty", "1"));
        waitUntil(() -> find(order.findViewById(R.id.recyclerView), "微信支付") != null);
        return order;
    }

    /** WeChat's answer to a pay request, sent to the app the way WeChat sends it, through the SDK's channel. */
    private void weChatAnswers(int errCode) {
        // The response is serialized into a bundle in the same form the SDK reads it back from.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // This token marks the bundle as a message, which the SDK side checks before treating it
        // as an answer.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        Application app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        // The content names the app's WeChat app id, which the SDK matches on the receiving side.
        args.content = "weixin://sendresp?appid=" + ThirdPlatform.WE_CHAT_APPID;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        // `send` only records the intent under Robolectric, so the test starts that intent itself.
        // The entry screen must finish once it has passed the result on.
        assertTrue(start(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).isFinishing());
    }

    @Test
    public void weChatPayEndsUnpaidHereAndItsResultComesBackThroughWXPayEntryActivity() throws Exception {
        logIn();
        main();
        MakeOrderBuyImmediatelyActivity order = buyNow("1002", "5005");
        find(order.findViewById(R.id.recyclerView), "微信支付").performClick();
        waitUntil(() -> "支付失败！".equals(toast()));
        // The failed pay still leaves the new order in place, unpaid.
        assertEquals(2, unpaidOrders());

        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付取消！", toast());
        // A cancel answer keeps the order screen open; only an OK answer closes it and starts the
        // pay-success screen.
        assertFalse(order.isFinishing());
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertTrue(order.isFinishing());
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBalanceMustCoverTheOrder() throws Exception {
        logIn();
        main();
        MakeOrderBuyImmediatelyActivity order = buyNow("1003", "5007");
        find(order.findViewById(R.id.recyclerView), "余额支付").performClick();
        waitUntil(() -> "余额不足".equals(toast()));
        assertFalse(order.isFinishing());
        // The refused payment leaves the balance at 1000.00, while its order remains unpaid as in
        // the WeChat case.
        assertEquals("1000.00", me().get("predeposit").getAsString());
        assertEquals(2, unpaidOrders());
    }
}
