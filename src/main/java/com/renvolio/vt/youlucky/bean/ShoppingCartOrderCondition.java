/*
 * Collects the buyer's delivery contact, district and payment type, plus one SimpleOrder per
 * group, to build an order request. It is write-only: fields are set through setters and have no
 * getters, so nothing in the shown code reads them back.
 */
package com.renvolio.vt.youlucky.bean;

import java.util.List;

public class ShoppingCartOrderCondition {
    private String address;
    private String contact;
    private String contactTel;
    private String district;
    private String payType;

    /**
     * Stores the list reference as given, so later changes to that list are visible here.
     */
    private List<SimpleOrder> simpleorders;


    public void setAddress(String address) {
        this.address = address;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setSimpleorders(List<SimpleOrder> simpleorders) {
        this.simpleorders = simpleorders;
    }

    /**
     * Static nested class, so it can be built with new ShoppingCartOrderCondition.SimpleOrder()
     * without an outer instance, unlike the inner classes in ShoppingCartMakeOrderInfo.
     */
    public static class SimpleOrder {
        private String consignorId;
        private String consignorName;
        private String consignorType;
        private String deliveryType;
        private double freight;
        private String ids;
        private String message;
        private double totalMoney;

        public void setConsignorId(String consignorId) {
            this.consignorId = consignorId;
        }

        public void setConsignorName(String consignorName) {
            this.consignorName = consignorName;
        }

        public void setConsignorType(String consignorType) {
            this.consignorType = consignorType;
        }

        public void setDeliveryType(String deliveryType) {
            this.deliveryType = deliveryType;
        }

        /**
         * freight and totalMoney are doubles while the other fields are strings; no check rejects
         * zero or negative amounts.
         */
        public void setFreight(double freight) {
            this.freight = freight;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTotalMoney(double totalMoney) {
            this.totalMoney = totalMoney;
        }
    }
}
