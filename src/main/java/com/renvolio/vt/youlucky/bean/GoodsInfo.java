/*
 * Holds one goods record as plain values: ids, name, price and freight as strings, sales and stock
 * as ints, and a title picture. It is Serializable and has no setters, so values are only read
 * here.
 */
package com.renvolio.vt.youlucky.bean;

import com.renvolio.vt.youlucky.utils.Util;

import java.io.Serializable;

public class GoodsInfo implements Serializable {

    private String cateId;
    private String freight;
    private String itemName;
    private String keyId;
    private String price;
    private String providerId;
    private int sales;
    private String sourceType;
    private int stock;
    private String titlePic;

    public String getCateId() {
        return cateId;
    }

    public String getFreight() {
        return freight;
    }

    public String getItemName() {
        return itemName;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getPrice() {
        return price;
    }

    public String getProviderId() {
        return providerId;
    }

    public int getSales() {
        return sales;
    }

    public String getSourceType() {
        return sourceType;
    }

    public int getStock() {
        return stock;
    }

    public String getTitlePic() {
        // Returns the Util.changeUrl result, not the stored field; no getter in this class hands
        // back the raw picture string.
        return Util.changeUrl(titlePic);
    }

}
