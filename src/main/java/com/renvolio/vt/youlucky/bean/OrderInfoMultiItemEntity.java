/*
 * Wraps either an order or one goods line of an order as a row for the library's multi-type list
 * adapter, which reads getItemType to pick a layout.
 */
package com.renvolio.vt.youlucky.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OrderInfoMultiItemEntity implements MultiItemEntity {

    private OrderInfoItem.GoodsInOrder goodsInOrder;
    /**
     * belongId and qty are free slots set by callers; nothing here ties them to the wrapped order
     * or goods line.
     */
    private String belongId;
    private OrderInfoItem orderInfoItem;
    /**
     * Stays 0 until setItemType is called; the meaning of each int is chosen by callers.
     */
    private int itemType;
    private int qty;

    @Override
    public int getItemType() {
        return itemType;
    }

    public OrderInfoItem getOrderInfoItem() {
        return orderInfoItem;
    }

    public int getQty() {
        return qty;
    }

    public String getBelongId() {
        return belongId;
    }

    public void setBelongId(String belongId) {
        this.belongId = belongId;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setOrderInfoItem(OrderInfoItem orderInfoItem) {
        this.orderInfoItem = orderInfoItem;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public OrderInfoItem.GoodsInOrder getGoodsInOrder() {
        return goodsInOrder;
    }

    public void setGoodsInOrder(OrderInfoItem.GoodsInOrder goodsInOrder) {
        this.goodsInOrder = goodsInOrder;
    }
}
