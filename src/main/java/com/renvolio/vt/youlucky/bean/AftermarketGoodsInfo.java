/*
 * Serializable record of one after-sale goods line, so it can be put into a Bundle or Intent
 * extra. It holds the type and status codes, each with a matching Detail text field, along with
 * the refund amount, quantity and order number, all as strings. It also carries one boolean that
 * decides whether an add-express action is offered.
 */
package com.renvolio.vt.youlucky.bean;

import java.io.Serializable;

/**
 * 售后商品信息
 */

public class AftermarketGoodsInfo implements Serializable {
    private String ctype;
    private String keyId;
    private String orderNum;
    private String refundMoney;
    private String spuName;
    private String status;
    private String titlePic;
    private String ctypeDetail;
    private String qty;
    private String statusDetail;
    /**
     * Primitive, so it is false when it is never written.
     */
    private boolean showAddExpress;

    /**
     * This is the only constructor, so a new instance starts with every string null and the flag
     * false.
     */
    public AftermarketGoodsInfo() {

    }

    public String getCtype() {
        return ctype;
    }

    public String getCtypeDetail() {
        return ctypeDetail;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getQty() {
        return qty;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public String getSpuName() {
        return spuName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public boolean isShowAddExpress() {
        return showAddExpress;
    }

    @Override
    public String toString() {
        // Eight of the eleven fields are printed; orderNum, qty and showAddExpress never appear in
        // log output.
        return "AftermarketGoodsInfo{" +
                "statusDetail='" + statusDetail + '\'' +
                ", ctypeDetail='" + ctypeDetail + '\'' +
                ", keyId='" + keyId + '\'' +
                ", spuName='" + spuName + '\'' +
                ", refundMoney='" + refundMoney + '\'' +
                ", status='" + status + '\'' +
                ", titlePic='" + titlePic + '\'' +
                ", ctype='" + ctype + '\'' +
                '}';
    }
}
