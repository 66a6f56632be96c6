/*
 * Runs an Alipay payment: toPay starts a background thread that calls the SDK's blocking payV2
 * with the order string and posts the result map to the activity's alipayHandler.
 */
package com.renvolio.vt.youlucky.common.pay;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.renvolio.vt.youlucky.BaseActivity;

import java.util.Map;

/**
 * @desc: 支付宝支付
 */

public class AliPay {
    private String orderInfo = "";
    private BaseActivity activity;
    private PayManager.OnPayListener onPayListener;

    public AliPay(BaseActivity activity,
            String orderInfo,
            PayManager.OnPayListener onPayListener) {
        this.activity = activity;
        this.onPayListener = onPayListener;
        this.orderInfo = orderInfo;
    }

    public void toPay() {
        Runnable payRunnable = new Runnable() {

            @Override public void run() {
                Log.i("--alipay orderInfo", orderInfo);
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);

                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("-- alipay resultStatus", result.get("resultStatus"));
                Log.i("-- alipay memo", result.get("memo"));
                // what is 1 and obj is the SDK's result map, so the code handling alipayHandler's
                // messages has to expect exactly these.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                activity.alipayHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // A fresh thread on every call, since payV2 blocks until the payment flow returns.
        payThread.start();
    }
}
