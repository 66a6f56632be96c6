/*
 * Coupon record with a type, an amount and a time, all as strings.
 */
package com.renvolio.vt.youlucky.bean;

/**
 * 优惠券信息
 */

public class CouponInfo {
    private String ctype;
    private String money;
    private String tabTime;

    public String getCtype() {
        return ctype;
    }

    public String getMoney() {
        return money;
    }

    public String getTabTime() {
        return tabTime;
    }
}
