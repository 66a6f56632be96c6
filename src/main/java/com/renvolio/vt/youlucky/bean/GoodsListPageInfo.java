package com.renvolio.vt.youlucky.bean;

/**
 * A page of goods, with the banner that some goods lists show above it.
 */
public class GoodsListPageInfo extends PageInfo<GoodsInfo> {
    private boolean showBanner;
    private TopBanner topBanner;

    public boolean isShowBanner() {
        return showBanner;
    }

    public TopBanner getTopBanner() {
        return topBanner;
    }

    public static class TopBanner {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
