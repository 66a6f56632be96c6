/*
 * Holds one record with an applied amount, a raw status, a friendly status text and a time, all as
 * strings.
 */
package com.renvolio.vt.youlucky.bean;

public class PickUpCashRecordInfo {

    private String applyMoney;
    private String status;
    private String statusFriendly;
    private String tabTime;

    public String getApplyMoney() {
        return applyMoney;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusFriendly() {
        return statusFriendly;
    }

    public String getTabTime() {
        return tabTime;
    }

}
