/*
 * Chooses a third-party login by platform string: login compares loginType against the two
 * constants and, for WeChat, creates a WeChatLogin with the same activity and listener and starts
 * it.
 */
package com.renvolio.vt.youlucky.common.pay;

import com.renvolio.vt.youlucky.BaseActivity;

/**
 * @desc: 第三方登录
 */

public class ThirdLogin {

    public static final String WE_CHAT_PLATFORM = "WeChat_PLATFORM";
    public static final String QQ_PLATFORM = "QQ_PLATFORM";

    private String loginType;
    private BaseActivity activity;

    private OnThirdLoginResponseListener onThirdLoginResponseListener;
    private WeChatLogin loginWeChat;

    public ThirdLogin(BaseActivity activity, String loginType,
            OnThirdLoginResponseListener onThirdLoginResponseListener) {
        this.loginType = loginType;
        this.activity = activity;
        this.onThirdLoginResponseListener = onThirdLoginResponseListener;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public String getLoginType() {
        return loginType;
    }

    public WeChatLogin getLoginWeChat() {
        return loginWeChat;
    }

    public void login() {
        // The QQ branch does nothing, and any other string matches neither branch, so no listener
        // method is called in either case.
        if (ThirdLogin.QQ_PLATFORM.equals(loginType)) {

        }
        else if (ThirdLogin.WE_CHAT_PLATFORM.equals(loginType)) {
            // A new WeChatLogin on each call replaces the one getLoginWeChat returns; that getter
            // gives null before the first WeChat login.
            loginWeChat = new WeChatLogin(activity, onThirdLoginResponseListener);
            loginWeChat.login();
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }


    public interface OnThirdLoginResponseListener {
        void onSuccess(String code);

        void onFailed();

        void onCancel();
    }
}
