/*
 * Starts a WeChat payment: the constructor creates the SDK client and registers the app id, and
 * toPay parses orderInfo as JSON, copies six fields into a PayReq with the configured app id, and
 * sends it. Failure is reported through onPayFailed; success isn't reported here.
 */
package com.renvolio.vt.youlucky.common.pay;

import android.util.Log;

import com.renvolio.vt.youlucky.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * @desc: 微信支付
 */

public class WeChatPay {
    private String orderInfo = "";
    private IWXAPI iwxapi;
    private BaseActivity activity;
    private JSONObject json;
    private PayManager.OnPayListener onPayListener;

    public WeChatPay(BaseActivity activity,
            String orderInfo,
            PayManager.OnPayListener onPayListener) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.onPayListener = onPayListener;
        if (ThirdPlatform.WE_CHAT_APPID == null) {
            throw new IllegalArgumentException("wechat appid not init...");
        }
        iwxapi =WXAPIFactory.createWXAPI(activity, ThirdPlatform.WE_CHAT_APPID, true);
        iwxapi.registerApp(ThirdPlatform.WE_CHAT_APPID);
    }

    public void toPay() {
        try {
            Log.e("--", orderInfo);
            json = new JSONObject(orderInfo);
            PayReq req = new PayReq();
            req.appId = ThirdPlatform.WE_CHAT_APPID;
            // Keys are read by these exact names; a missing key throws JSONException, which the
            // catch turns into onPayFailed.
            req.partnerId = json.getString("partnerId");
            req.prepayId = json.getString("prepayId");
            req.nonceStr = json.getString("nonceStr");
            req.timeStamp = json.getString("timeStamp");
            req.packageValue = json.getString("packageValue");
            req.sign = json.getString("sign");

            // sendReq returning false means the request wasn't handed to WeChat, which also counts
            // as failure.
            if (!iwxapi.sendReq(req)) {
                onPayListener.onPayFailed();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            onPayListener.onPayFailed();
        }
    }
}
