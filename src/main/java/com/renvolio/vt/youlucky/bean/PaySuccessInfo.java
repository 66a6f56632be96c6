/*
 * Holds the outcome after payment: an activity flag, the order amount and number as strings, and a
 * source type.
 */
package com.renvolio.vt.youlucky.bean;

public class PaySuccessInfo {

    private boolean activity;
    private String orderMoney;
    private String orderNum;
    private String sourceType;

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean isActivity() {
        return activity;
    }

}
