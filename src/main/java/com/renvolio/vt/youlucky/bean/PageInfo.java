/*
 * Generic page of results: a row list of any element type and a total page count, both printed by
 * toString.
 */
package com.renvolio.vt.youlucky.bean;

import java.util.List;

public class PageInfo<T> {
    private List<T> rows;
    private int pages;

    public int getPages() {
        return pages;
    }

    public List<T> getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "PageInfo{" +
                "rows=" + rows +
                ", pages=" + pages +
                '}';
    }
}
