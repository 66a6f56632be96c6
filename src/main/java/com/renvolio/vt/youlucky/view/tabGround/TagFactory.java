/*
 * Defines the callback contract for clicks on color and size tags: each returns whether the click
 * is banned, accepted or refused.
 */
package com.renvolio.vt.youlucky.view.tabGround;

public abstract class TagFactory<T> {

    public abstract TagFactory.ClickStatus onColorTagClick(int position);

    public abstract TagFactory.ClickStatus onSizeTagClick(int position);

    public enum ClickStatus {
        /** 禁用點擊*/
        BAN,
        /**能點擊, 並且點擊成功*/
        CLICK,
        /** 不能點擊, 點擊失敗*/
        UNCLICK
    }

    /**
     * Returns the object the implementation currently associates with the clicks.
     */
    public abstract T getClickObject();

}
