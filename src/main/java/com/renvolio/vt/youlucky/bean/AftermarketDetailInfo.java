/*
 * After-sale detail: one goods record plus a list of progress entries, each a comment with a time
 * kept as text.
 */
package com.renvolio.vt.youlucky.bean;

import java.util.List;

/**
 * 售后详情
 */

public class AftermarketDetailInfo {
    private AftermarketGoodsInfo detail;
    private List<AftermarketProgress> progress;

    /**
     * Non-static inner class, so each progress entry belongs to an enclosing AftermarketDetailInfo
     * instance.
     */
    public class AftermarketProgress {
        private String comments;
        private String tabTime;

        public String getComments() {
            return comments;
        }

        public String getTabTime() {
            return tabTime;
        }
    }

    public AftermarketGoodsInfo getDetail() {
        return detail;
    }

    public List<AftermarketProgress> getProgress() {
        return progress;
    }
}
