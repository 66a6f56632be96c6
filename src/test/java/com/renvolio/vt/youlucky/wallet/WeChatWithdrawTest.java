/*
 * Tests withdrawing to WeChat, where binding needs an authorisation answer. authorise() builds
 * that answer as a SendAuth.Resp bundle, sends it with the SDK's MMessageActV2 from a context
 * claiming WeChat's package name, and starts WXEntryActivity with the intent that produced, so the
 * app handles it as a reply. The tests then check binding and a withdrawal on the server, or that
 * a cancelled answer or one with another state binds nothing.
 */
package com.renvolio.vt.youlucky.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.PickUpCashActivity;
import com.renvolio.vt.youlucky.activity.PickUpCashSuccessActivity;
import com.renvolio.vt.youlucky.common.pay.ThirdPlatform;
import com.renvolio.vt.youlucky.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Withdrawing to WeChat: the account is bound through WeChat's authorisation, which comes back to
 * WXEntryActivity as WeChat sends it (there is no WeChat here, so the test answers in its place).
 */
public class WeChatWithdrawTest extends WalletScreens {
    /**
     * The state sent with the answer; the second test shows an answer with any other state binds
     * nothing.
     */
    static final String STATE = "wechat_sdk_demo_babyhome";

    @Test
    public void bindsWeChatThroughItsAuthorisationAndWithdraws() throws Exception {
        PickUpCashActivity pick = openWithdraw();
        chooseWeChat(pick);
        // Accepting the prompt tries to launch WeChat, which fails with a toast, so the test then
        // sends the answer itself.
        ok("请先进行微信授权");
        waitForToast("微信未安装!");
        authorise(BaseResp.ErrCode.ERR_OK, STATE);
        waitForToast("绑定成功！");
        // Binding is checked on the server, which now returns the WeChat user's info.
        assertEquals("示例用户", server("/shop/iwithdraw/opt/wxUserInfo").getAsJsonObject().get("nickname").getAsString());

        // Chosen again once bound, WeChat raises no prompt and the screen fills in the nickname
        // and real name.
        chooseWeChat(pick);
        waitUntil(() -> text(pick, R.id.txtNickname).equals("示例用户"));
        assertEquals("张三", text(pick, R.id.txtRealName));
        type(pick, R.id.edtMoney, "50");
        type(pick, R.id.edtPwd, "666666");
        pick.findViewById(R.id.btnSubmit).performClick();
        // The confirm dialog names the typed 50 as 50.0; its OK sends the withdrawal, after which
        // the screen finishes.
        ok("申请提现金额（50.0元）");
        waitUntil(pick::isFinishing);
        next(pick, PickUpCashSuccessActivity.class);
        // The 1000.00 balance less the 50 withdrawn leaves 950.00 available, and the records
        // queried with status 0 start with the 50.00 request.
        assertEquals("950.00", server("/shop/client/opt/info").getAsJsonObject().get("predepositAvailable").getAsString());
        assertEquals("50.00", server("/shop/iwithdraw/opt/applyrecord", "status", "0").getAsJsonObject()
                .getAsJsonArray("rows").get(0).getAsJsonObject().get("applyMoney").getAsString());
    }

    @Test
    public void unboundItAsksForAuthorisationAndACancelledOrForeignAnswerBindsNothing() throws Exception {
        PickUpCashActivity pick = openWithdraw();
        chooseWeChat(pick);
        waitForDialog("请先进行微信授权");
        // Cancelling leaves WeChat unbound, so the submit button raises the authorisation prompt
        // again.
        dialog().cancel();
        pick.findViewById(R.id.btnSubmit).performClick();
        ok("请先进行微信授权！");
        waitForToast("微信未安装!");
        // One answer reports a user cancel; the other succeeds but carries a state other than
        // STATE. Neither should lead to a bind.
        authorise(BaseResp.ErrCode.ERR_USER_CANCEL, STATE);
        authorise(BaseResp.ErrCode.ERR_OK, "another_state");
        // Time for a bind request, had either answer sent one.
        Thread.sleep(500);
        waitUntil(() -> true);
        // Asked directly with the user's token, the server refuses both the WeChat info and a
        // WeChat withdrawal, which the first test saw succeed.
        assertEquals(-300, status("/shop/iwithdraw/opt/wxUserInfo"));
        assertEquals(-300, status("/shop/iwithdraw/opt/apply", "password", "666666", "money", "10", "payType", "wxpay",
                "accountName", "张三"));
    }

    private PickUpCashActivity openWithdraw() throws Exception {
        openMyTab();
        // A bank account is registered first, so the withdraw screen opens without the binding
        // prompt WithdrawTest sees when none exists.
        addBankAccount("6222020200001234567", "中国工商银行");
        return tap(R.id.rltWithdrawCashSetting, PickUpCashActivity.class);
    }

    private void chooseWeChat(PickUpCashActivity pick) throws Exception {
        pick.findViewById(R.id.lltAccountType).performClick();
        // Item 1 of the account type list is the one that leads to the WeChat prompt.
        shadowOf(waitForDialog("选择账户类型")).clickOnItem(1);
    }

    /** WeChat's answer to the app's SendAuth request, sent to the app as WeChat sends it. */
    private void authorise(int errCode, String state) {
        // The answer carries a fixed auth code plus the given error code and state, written into a
        // bundle through the SDK's own toBundle.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "081aB2Gc0authcode";
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + ThirdPlatform.WE_CHAT_APPID;
        args.bundle = bundle;
        // Only the package name is overridden, so the message appears to come from WeChat while
        // every other call goes to the application.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send() starts an activity of the app with the bundle; Robolectric records that intent
        // instead of launching it, and it is then used to start WXEntryActivity.
        assertTrue(MMessageActV2.send(weChat, args));
        WXEntryActivity entry = start(WXEntryActivity.class, shadowOf(app).getNextStartedActivity());
        // For each answer sent in these tests, WXEntryActivity finishes once it has handled it.
        assertTrue(entry.isFinishing());
    }
}
