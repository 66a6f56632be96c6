/*
 * Extends an order list entry with delivery details, contact data, payment type and detail,
 * freight, and three display flags for refund and express actions. It is Serializable through
 * OrderInfoItem, and toString reads the inherited protected fields keyId, num and status directly.
 * The goods entry in goodsAftermarket is the one field with a setter, so a caller can attach a
 * GoodsInOrder after the object is built.
 */
package com.renvolio.vt.youlucky.bean;

import java.io.Serializable;

public class OrderDetailInfo extends OrderInfoItem implements Serializable{

    private String address;
    private String consignorType;
    private String contact;
    private String contactTel;
    private String deliveryType;
    private String deliveryTypeDetail;
    private double freight;     // 0为包邮
    private String payType;

    private boolean showRefundType;
    private boolean showAddExpress;
    private boolean canChangeRefundQty;

    /**
     * A GoodsInOrder is an inner class of OrderInfoItem, so the stored entry is tied to some
     * OrderInfoItem instance, not necessarily this one.
     */
    private OrderInfoItem.GoodsInOrder goodsAftermarket;

    private String payDetail;

    public String getAddress() {
        return address;
    }

    public String getConsignorType() {
        return consignorType;
    }

    public String getContact() {
        return contact;
    }

    public String getContactTel() {
        return contactTel;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getDeliveryTypeDetail() {
        return deliveryTypeDetail;
    }

    /**
     * Turns the double into display text: 0 (or -0.0) yields the literal 包邮, anything else goes
     * through String.valueOf, so 12.5 becomes "12.5" and a whole 10 becomes "10.0".
     */
    public String getFreight() {
        return freight == 0 ? "包邮" : String.valueOf(freight);
    }

    public GoodsInOrder getGoodsAftermarket() {
        return goodsAftermarket;
    }

    public String getPayDetail() {
        return payDetail;
    }

    public String getPayType() {
        return payType;
    }

    public boolean isCanChangeRefundQty() {
        return canChangeRefundQty;
    }

    public boolean isShowAddExpress() {
        return showAddExpress;
    }

    public boolean isShowRefundType() {
        return showRefundType;
    }

    public void setGoodsAftermarket(GoodsInOrder goodsAftermarket) {
        this.goodsAftermarket = goodsAftermarket;
    }

    @Override
    public String toString() {
        return "OrderDetailInfo{" +
                "keyId='" + keyId + '\'' +
                ", num='" + num + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
