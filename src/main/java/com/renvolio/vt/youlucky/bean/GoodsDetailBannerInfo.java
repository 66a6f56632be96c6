/*
 * Mutable banner slot for the goods detail page, holding a view type, a URL and a title picture.
 * Unlike the other beans it has setters, so instances can be built and filled in code.
 */
package com.renvolio.vt.youlucky.bean;

/**
 * 商品详情轮播信息
 */

public class GoodsDetailBannerInfo {

    /**
     * Package-private, so other classes in this package can also write these fields directly,
     * without the setters.
     */
    int viewType;
    String url;
    String titlePic;

    public String getTitlePic() {
        return titlePic;
    }

    public String getUrl() {
        return url;
    }

    public int getViewType() {
        return viewType;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
