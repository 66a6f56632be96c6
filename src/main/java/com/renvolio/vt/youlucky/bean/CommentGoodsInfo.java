/*
 * Serializable record of a goods line waiting for a comment. Price and quantity are kept as text,
 * and WaitCommentAdp shows them without parsing. toString prints all six fields.
 */
package com.renvolio.vt.youlucky.bean;

import java.io.Serializable;

/**
 * 评价商品信息
 */

public class CommentGoodsInfo implements Serializable {

    /**
     * keyId : 97f1ff5cf0344c8998ef696f913a32be
     * qty : 1
     * spuName : 25ml
     * price : 0.01
     * specInfo : 品牌=兰蔻；
     * titlePic : group1/M00/06/02/rBEDeVv0AiCAYzc_AADmEOJUEnI04.jpg
     */

    private String keyId;
    private String qty;
    private String spuName;
    /**
     * Kept as text, so "0.01" prints exactly as "0.01" after the "¥" prefix in WaitCommentAdp.
     */
    private String price;
    private String specInfo;
    private String titlePic;

    public String getKeyId() {
        return keyId;
    }

    public String getPrice() {
        return price;
    }

    public String getQty() {
        return qty;
    }

    public String getSpecInfo() {
        return specInfo;
    }

    public String getSpuName() {
        return spuName;
    }

    public String getTitlePic() {
        return titlePic;
    }

    @Override
    public String toString() {
        return "CommentGoodsInfo{" +
                "keyId='" + keyId + '\'' +
                ", spuName='" + spuName + '\'' +
                ", titlePic='" + titlePic + '\'' +
                ", specInfo='" + specInfo + '\'' +
                ", price='" + price + '\'' +
                ", qty='" + qty + '\'' +
                '}';
    }
}
