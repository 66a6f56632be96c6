/*
 * Goods body for the detail page. Its snake_case fields match the keys in the sample above.
 * Prices, sales and postfee are strings and stock is an int. isHideAddShopCart works out a UI
 * decision from source_type.
 */
package com.renvolio.vt.youlucky.bean;

/*  state="1"
    baseObject=Object{id=31805d48e8884cbb85f10a8a19d8bc4b, name=天猫超市, sub_name=国药馆, title_pic=group1/M00/01/13/rBEDZ1vtYWSAVJSgAAAlahP2N-Y47.jpg, low=0.0, high=0.0, jdPrice=37.4, tmallPrice=0.0, status=1, spubody=商品详情暂无。, provider_id=c006, stock=999, sales=0, video_url=, source_type=1, postfee=20}
*/

public class GoodsContentInfo {

    private String name;

    private String sub_name;

    private String title_pic;

    private String low;

    private String high;

    private String jdPrice;

    private String tmallPrice;

    private String status;

    private String spubody;

    private String provider_id;

    /**
     * The only numeric field; every other count or price here has to be parsed by the caller.
     */
    private int stock;

    private String sales;

    private String video_url;

    private String source_type;

    private String postfee;

    /**
     * Not in the sample, so it stays false unless a value is written.
     */
    private boolean showJoinCartBtn;

    public String getHigh() {
        return high;
    }

    public String getJdPrice() {
        return jdPrice;
    }

    public String getLow() {
        return low;
    }

    public String getName() {
        return name;
    }

    public String getPostfee() {
        return postfee;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public String getSales() {
        return sales;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getSpubody() {
        return spubody;
    }

    public String getStatus() {
        return status;
    }

    public int getStock() {
        return stock;
    }

    public String getSub_name() {
        return sub_name;
    }

    public String getTitle_pic() {
        return title_pic;
    }

    public String getTmallPrice() {
        return tmallPrice;
    }

    /**
     * The getter name differs from the field name video_url.
     */
    public String getVideoUrl() {
        return video_url;
    }

    public boolean isShowJoinCartBtn() {
        return showJoinCartBtn;
    }

    public boolean isHideAddShopCart() {
        // True only for exactly "11", "12" or "13"; the sample's "1" gives false, and a null
        // source_type also gives false because equals is called on the literal.
        return "11".equals(source_type) || "12".equals(source_type) || "13".equals(source_type);
    }
}
