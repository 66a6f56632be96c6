/*
 * Read-only pair of a name and an active flag for the screen shown after a successful draw.
 */
package com.renvolio.vt.youlucky.bean;

/**
 * 开奖成功展示信息
 */

public class ActivityShowInfo {
    private String name;
    private boolean active;

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }
}
