/*
 * Starts a WeChat authorization request and hands the resulting code to a ThirdLogin listener:
 * login sends a SendAuth request, and later setWx_code stores the code, after which
 * onGetCodeSuccess passes it to onSuccess.
 */
package com.renvolio.vt.youlucky.common.pay;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @desc: 第三方登录
 */

public class WeChatLogin {
    /**
     * Empty until setWx_code is called, so onGetCodeSuccess before that reports an empty string.
     */
    private String wx_code = "";
    private IWXAPI iwxapi;
    private BaseActivity activity;
    private ThirdLogin.OnThirdLoginResponseListener onThirdLoginResponseListener;


    public WeChatLogin(BaseActivity activity,
            ThirdLogin.OnThirdLoginResponseListener onThirdLoginResponseListener) {
        // Requires ThirdPlatform.init to have set the WeChat app id first.
        if (ThirdPlatform.WE_CHAT_APPID == null) {
            throw new IllegalArgumentException("appId not init...");
        }
        this.activity = activity;
        this.onThirdLoginResponseListener = onThirdLoginResponseListener;

        iwxapi =
                WXAPIFactory.createWXAPI(activity, ThirdPlatform.WE_CHAT_APPID, true);
        iwxapi.registerApp(ThirdPlatform.WE_CHAT_APPID);
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    public ThirdLogin.OnThirdLoginResponseListener getOnThirdLoginResponseListener() {
        return onThirdLoginResponseListener;
    }

    public void login() {

        if (iwxapi.isWXAppInstalled()) {
            // The app id is registered again here as well as in the constructor.
            iwxapi.registerApp(ThirdPlatform.WE_CHAT_APPID);
            final SendAuth.Req req = new SendAuth.Req();
            // Asks for the snsapi_userinfo scope; the state string is sent along with the request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_babyhome";
            iwxapi.sendReq(req);
        } else {
            // Runs on the UI thread, so the toast and onFailed are called there whatever thread
            // called login.
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    ToastUtil.show("微信未安装!");
                    onThirdLoginResponseListener.onFailed();
                }
            });
        }
    }

    public void onGetCodeSuccess() {
        if (onThirdLoginResponseListener != null) {
            onThirdLoginResponseListener.onSuccess(wx_code);
        }
    }

    public void setIwxapi(IWXAPI iwxapi) {
        this.iwxapi = iwxapi;
    }

    public void setOnThirdLoginResponseListener(
            ThirdLogin.OnThirdLoginResponseListener onThirdLoginResponseListener) {
        this.onThirdLoginResponseListener = onThirdLoginResponseListener;
    }

    public void setWx_code(String wx_code) {
        this.wx_code = wx_code;
    }
}
