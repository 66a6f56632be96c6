/*
 * Holds one page of orders: the row list and the total page count.
 */
package com.renvolio.vt.youlucky.bean;

import java.util.List;

public class OrderInfoItemList {

    private int pages;
    private List<OrderInfoItem> rows;

    public int getPages() {
        return pages;
    }

    public List<OrderInfoItem> getRows() {
        return rows;
    }
}
