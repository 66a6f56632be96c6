/*
 * Settlement data for buying one item at once: a shipping address plus an ItemInfo. ItemInfo holds
 * a post fee, spec text, a SkuItem and a SpuItem. The nested types are non-static inner classes
 * whose field names match the keys in the sample JSON comments, and renaming a field breaks that
 * match. The SKU and SPU levels each carry their own price, stock and sales, so the same name can
 * mean different values depending on where it is read.
 */
package com.renvolio.vt.youlucky.bean;

/**
 * 立即购买结算信息
 */

public class BuyImmediatelyMakeOrderInfo {

    /**
     * Reuses the Serializable AddressInfo, including its "y"/"n" default flag.
     */
    private AddressInfo addr;

    private ItemInfo iteminfo;

    public AddressInfo getAddr() {
        return addr;
    }

    public ItemInfo getIteminfo() {
        return iteminfo;
    }

    /**
     * Non-static inner class, so it needs an enclosing BuyImmediatelyMakeOrderInfo instance.
     */
    public class ItemInfo {
        /*
        "skuitem":{"skuName":"裙子,红色,XL","price":100.0,"uid":"1","curPrice":89.0,"keyId":"7144314749c444bfb859813dff5ea4cb","stock":85,"spuId":"2713277341bd47aeb440b0c72e98531e","num":"2","sales":25,"tabTime":1540977910000},
            "postfee":20.0,"specinfo":"颜色=红色；大小=XL；",
            "spuitem":{"auditFlag":"1","cateId":"104002","sourceType":"1","stock":1231,"postFee":12.0,"keyId":"2713277341bd47aeb440b0c72e98531e","itemNo":"100040000000","freeLogisticsType":"2","providerId":"m002","fullFreePost":100.0,"price":12,"itemName":"女裙子","titlePic":"group1/M00/01/11/rBEDZ1vMnwKADpLsAAMYPU8sdVc07.jpg","freightPayer":"1","sales":1111}
         */

        private SkuItem skuitem;

        /**
         * A separate value from SpuItem.postFee; the sample has different numbers for the two.
         */
        private double postfee;

        /**
         * Free text; in the sample it is a list of key=value pairs, each ended by a full-width
         * semicolon.
         */
        private String specinfo;

        private SpuItem spuitem;

        public double getPostfee() {
            return postfee;
        }

        public SkuItem getSkuitem() {
            return skuitem;
        }

        public String getSpecinfo() {
            return specinfo;
        }

        public SpuItem getSpuitem() {
            return spuitem;
        }

        /**
         * Values for the chosen SKU, nested inside ItemInfo.
         */
        public class SkuItem {
            /*
             "skuName":"裙子,红色,XL","price":100.0,"uid":"1","curPrice":89.0,"keyId":"7144314749c444bfb859813dff5ea4cb","stock":85,"spuId":"2713277341bd47aeb440b0c72e98531e","num":"2","sales":25,"tabTime":1540977910000
             */

            private String skuName;

            /**
             * Both price and curPrice are doubles, and the sample shows them differing, so pick
             * the getter deliberately.
             */
            private double price;

            private String uid;

            private double curPrice;

            private String keyId;

            private int stock;

            private String spuId;

            /**
             * Held as a String even though it is numeric; parse it before doing arithmetic.
             */
            private String num;

            private int sales;

            /**
             * The sample value has thirteen digits, which is past int range, so it needs a long.
             */
            private long tabTime;

            public double getCurPrice() {
                return curPrice;
            }

            public String getKeyId() {
                return keyId;
            }

            public String getNum() {
                return num;
            }

            public double getPrice() {
                return price;
            }

            public int getSales() {
                return sales;
            }

            public String getSkuName() {
                return skuName;
            }

            public String getSpuId() {
                return spuId;
            }

            public int getStock() {
                return stock;
            }

            public long getTabTime() {
                return tabTime;
            }

            public String getUid() {
                return uid;
            }
        }

        /**
         * SPU-level values, separate from the SkuItem fields of the same names.
         */
        public class SpuItem {
            /*
             "auditFlag":"1","cateId":"104002","sourceType":"1","stock":1231,"postFee":12.0,"keyId":"2713277341bd47aeb440b0c72e98531e","itemNo":"100040000000","freeLogisticsType":"2","providerId":"m002","fullFreePost":100.0,"price":12,"itemName":"女裙子","titlePic":"group1/M00/01/11/rBEDZ1vMnwKADpLsAAMYPU8sdVc07.jpg","freightPayer":"1","sales":1111
             */

            private String cateId;

            private String sourceType;

            /**
             * This stock count belongs to the SPU and is separate from SkuItem.stock.
             */
            private int stock;

            private double postFee;

            private String keyId;

            private String itemNo;

            private String freeLogisticsType;

            private String providerId;

            /**
             * Kept as a double like postFee, while price just below is a String.
             */
            private double fullFreePost;

            /**
             * A String here even though SkuItem.price is a double; convert it before comparing or
             * adding the two.
             */
            private String price;

            private String itemName;

            private String titlePic;

            private String freightPayer;

            private int sales;

            private String auditFlag;

            public String getAuditFlag() {
                return auditFlag;
            }

            public String getCateId() {
                return cateId;
            }

            public String getFreeLogisticsType() {
                return freeLogisticsType;
            }

            public String getFreightPayer() {
                return freightPayer;
            }

            public double getFullFreePost() {
                return fullFreePost;
            }

            public String getItemName() {
                return itemName;
            }

            public String getItemNo() {
                return itemNo;
            }

            public String getKeyId() {
                return keyId;
            }

            public double getPostFee() {
                return postFee;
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
                return titlePic;
            }
        }
    }
}
