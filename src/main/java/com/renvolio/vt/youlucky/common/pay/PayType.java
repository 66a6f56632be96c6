package com.renvolio.vt.youlucky.common.pay;

/**
 * @desc: 支付方式
 */

public enum PayType {
    /**
     * The two payment channels, matching WeChatPay and AliPay in this package.
     */
    WECHAT,    //微信
    ALIPAY     //支付宝
}
