/*
 * Banner image record with an image URL, an item id, a keyId and a version; GoodsDetailPageInfo
 * uses it for its image list.
 */
package com.renvolio.vt.youlucky.bean;

/**
 * Banner图片信息
 */

public class BannerInfo {

    private String keyId;
    private String imgUrl;
    private String version;
    private String itemId;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getVersion() {
        return version;
    }
}
