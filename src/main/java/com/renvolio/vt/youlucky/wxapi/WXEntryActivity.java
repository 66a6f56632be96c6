/*
 * Receives WeChat's replies: onCreate and onNewIntent hand each intent to the SDK, which calls
 * onReq or onResp. The screen finishes when the intent is not one the SDK handles, and again once
 * a reply is dealt with. A login reply goes to the WeChatLogin held by MyApp's ThirdLogin. On
 * success with the expected state, its code is stored and onGetCodeSuccess carries the login on. A
 * cancel, or any other outcome, goes to that login's listener.
 */
package com.renvolio.vt.youlucky.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.common.pay.ThirdLogin;
import com.renvolio.vt.youlucky.common.pay.ThirdPlatform;
import com.renvolio.vt.youlucky.common.pay.WeChatLogin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat answers the app's login (SendAuth) and share requests. An authorisation code goes to
 * the WeChat login that MyApp holds; the screen closes as soon as the answer is handled.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** The state that WeChatLogin puts in its SendAuth.Req; WeChat returns it unchanged. */
    private static final String AUTH_STATE = "wechat_sdk_demo_babyhome";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ThirdPlatform.WE_CHAT_APPID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest reply when this instance is reused for
        // a later one.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ThirdLogin thirdLogin = MyApp.getInstance().getThirdLogin();
        WeChatLogin login = thirdLogin == null ? null : thirdLogin.getLoginWeChat();
        // Only login replies with a waiting listener are handled; a share reply, or a login with
        // no ThirdLogin, WeChatLogin or listener, just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && login != null && login.getOnThirdLoginResponseListener() != null) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            // An ERR_OK reply whose state is not AUTH_STATE falls through to onFailed, not to
            // success.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && AUTH_STATE.equals(auth.state)) {
                login.setWx_code(auth.code);
                login.onGetCodeSuccess();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                login.getOnThirdLoginResponseListener().onCancel();
            } else {
                login.getOnThirdLoginResponseListener().onFailed();
            }
        }
        finish();
    }
}
