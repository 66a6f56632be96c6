/*
 * Holds the result of placing an order: body text, a cart count, an order number, a product id and
 * a total fee kept as a string.
 */
package com.renvolio.vt.youlucky.bean;

public class MakeOrderInfo {

    private String body;
    private int cartnum;
    private String orderNum;
    private String productId;
    private String totalFee;

    public String getBody() {
        return body;
    }

    public int getCartnum() {
        return cartnum;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getProductId() {
        return productId;
    }

    public String getTotalFee() {
        return totalFee;
    }

}
