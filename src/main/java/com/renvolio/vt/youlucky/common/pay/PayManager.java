package com.renvolio.vt.youlucky.common.pay;

import com.renvolio.vt.youlucky.BaseActivity;

/**
 * Starts a payment through WeChatPay or AliPay by its PayType. The latest one is kept, so that a
 * result that arrives later (BaseActivity's Alipay handler) reaches its listener.
 */
public class PayManager {
    private static PayManager instance;

    private BaseActivity activity;
    private PayType payType;
    private String orderInfo;
    private OnPayListener onPayListener;

    public PayManager(BaseActivity activity, PayType payType, String orderInfo, OnPayListener onPayListener) {
        this.activity = activity;
        this.payType = payType;
        this.orderInfo = orderInfo;
        this.onPayListener = onPayListener;
        instance = this;
    }

    public static PayManager getInstance() {
        return instance;
    }

    public OnPayListener getOnPayListener() {
        return onPayListener;
    }

    public void toPay() {
        switch (payType) {
            case WECHAT:
                new WeChatPay(activity, orderInfo, onPayListener).toPay();
                break;
            case ALIPAY:
                new AliPay(activity, orderInfo, onPayListener).toPay();
                break;
        }
    }

    public interface OnPayListener {
        void onPaySuccess();

        void onPayFailed();

        void onPayCancel();
    }
}
