/*
 * Everything on one goods detail page: the id, banner images, a spec list, the cart count, a
 * default SKU group id, the collfalg flag, the GoodsContentInfo body in snab, and a map from
 * string keys to the SpecPriceInfo type nested in SpecInfo. The only setter is setId, so every
 * other value is fixed once the object is filled.
 */
package com.renvolio.vt.youlucky.bean;

import java.util.List;
import java.util.Map;

public class GoodsDetailPageInfo {

    private String id;

    private List<BannerInfo> spuimages;

    private List<SpecInfo> listsr;

    /**
     * Primitive, so it defaults to 0 when absent.
     */
    private int cartNum;

    private String defaSkuGroupId;

    private boolean collfalg;

    private GoodsContentInfo snab;

    /**
     * Keyed by strings that are not interpreted in this class.
     */
    private Map<String, SpecInfo.SpecInfoTagContent.SpecPriceInfo> maps;

    public int getCartNum() {
        return cartNum;
    }

    public String getDefaSkuGroupId() {
        return defaSkuGroupId;
    }

    public String getId() {
        return id;
    }

    public List<SpecInfo> getListsr() {
        return listsr;
    }

    public Map<String, SpecInfo.SpecInfoTagContent.SpecPriceInfo> getMaps() {
        return maps;
    }

    public GoodsContentInfo getSnab() {
        return snab;
    }

    public List<BannerInfo> getSpuimages() {
        return spuimages;
    }

    public boolean isCollfalg() {
        return collfalg;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString: the lists print each element, and snab
        // prints in Object's default class@hash form because GoodsContentInfo does not override
        // toString.
        return "GoodsDetailPageInfo{" +
                "id='" + id + '\'' +
                ", spuimages=" + spuimages +
                ", listsr=" + listsr +
                ", cartNum=" + cartNum +
                ", defaSkuGroupId='" + defaSkuGroupId + '\'' +
                ", collfalg=" + collfalg +
                ", snab=" + snab +
                ", maps=" + maps +
                '}';
    }
}
