/*
 * Read-only record for one entry in the activity list. Its fields have no setters and there is no
 * constructor that takes values, so they can only be filled by code that writes fields directly.
 * WaitOpenPrizeAdp reads the name, order number and order date from it.
 */
package com.renvolio.vt.youlucky.bean;

/**
 * 活动列表信息
 */

public class ActivityInfo {
    private String itemId;
    private String name;
    private String orderDate;
    private String orderId;
    private String orderNum;
    /**
     * The quantity is kept as text, like every other value here except retry.
     */
    private String qty;
    /**
     * Primitive, so it is false whenever the field is never written.
     */
    private boolean retry;
    private String sourceType;

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getQty() {
        return qty;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean isRetry() {
        return retry;
    }
}
