/*
 * Result of an activity draw: a money amount kept as text, and a list of Detail entries that each
 * pair a name with a count kept as text.
 */
package com.renvolio.vt.youlucky.bean;

import java.util.List;

/**
 * 活动开奖结果信息
 */

public class ActivityResultInfo {
    private List<Detail> details;
    private String money;

    /**
     * Non-static inner class, so each Detail is tied to an enclosing ActivityResultInfo instance.
     */
    public class Detail {
        private String count;
        private String name;

        public String getCount() {
            return count;
        }

        public String getName() {
            return name;
        }
    }

    public List<Detail> getDetails() {
        return details;
    }

    public String getMoney() {
        return money;
    }
}
