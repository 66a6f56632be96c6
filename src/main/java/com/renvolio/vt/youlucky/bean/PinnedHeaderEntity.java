package com.renvolio.vt.youlucky.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of a list with pinned section headers: the data, its item type (header or data) and the
 * name of the header it belongs to.
 */
public class PinnedHeaderEntity<T> implements MultiItemEntity {
    private final T data;
    private final int itemType;
    private final String pinnedHeaderName;

    public PinnedHeaderEntity(T data, int itemType, String pinnedHeaderName) {
        this.data = data;
        this.itemType = itemType;
        this.pinnedHeaderName = pinnedHeaderName;
    }

    public T getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getPinnedHeaderName() {
        return pinnedHeaderName;
    }
}
