/*
 * Reply from creating a recharge order: a keyId and a num, both as strings.
 */
package com.renvolio.vt.youlucky.bean;

/**
 * 生成充值订单返回信息
 */

public class GenerateRechargeOrderInfo {
    private String keyId;

    private String num;

    public String getKeyId() {
        return keyId;
    }

    public String getNum() {
        return num;
    }
}
