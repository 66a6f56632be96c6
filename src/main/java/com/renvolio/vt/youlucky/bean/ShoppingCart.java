/*
 * Models a shopping cart response: an int flag named falg, the goods lines and the providers they
 * belong to. Providers and goods lines each carry an isChecked selection flag that callers toggle,
 * and goods lines also let callers replace the quantity string. GoodsInCart adds numeric views of
 * quantity and price that fall back to 0 on unparseable text. Provider is a non-static inner class
 * tied to a ShoppingCart instance, while GoodsInCart is static and can be built on its own.
 */
package com.renvolio.vt.youlucky.bean;

import java.util.List;

public class ShoppingCart {

    private int falg;
    private List<GoodsInCart> items;
    private List<Provider> providers;

    public int getFalg() {
        return falg;
    }

    public List<GoodsInCart> getItems() {
        return items;
    }

    public List<Provider> getProviders() {
        return providers;
    }

    @Override
    public String toString() {
        return "ShoppingCart{" +
                "falg=" + falg +
                ", items=" + items +
                ", providers=" + providers +
                '}';
    }

    public class Provider {
        private boolean isChecked;
        private String user_name;
        private String provider_id;

        public String getProvider_id() {
            return provider_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        @Override
        public String toString() {
            return "Provider{" +
                    "isChecked=" + isChecked +
                    ", user_name='" + user_name + '\'' +
                    ", provider_id='" + provider_id + '\'' +
                    '}';
        }
    }

    public static class GoodsInCart {
        private String keyId;
        private String shopId;
        private String spuId;
        private String spuName;
        private String skuId;
        private String specInfo;
        private String price;
        private String itemQty;
        private String itemImages;
        private String sourceType;
        private String providerId;
        /**
         * Selection lives on each line, not in the cart, so any total over the selected lines has
         * to be built from the lines themselves.
         */
        private boolean isChecked;
        private int stock;

        public String getItemImages() {
            return itemImages;
        }

        public String getItemQty() {
            return itemQty;
        }

        /**
         * Parses itemQty as a decimal int; text such as "2.0" or " 3", and a null itemQty, all
         * give 0 because Integer.parseInt throws NumberFormatException for each of them.
         */
        public int getItemQtyInt() {
            try {
                return Integer.parseInt(itemQty);
            } catch (NumberFormatException e) {
            }

            return 0;
        }

        public String getKeyId() {
            return keyId;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Parses price as a double, so "12.80" gives 12.8 and "abc" gives 0; Double.parseDouble
         * trims surrounding whitespace, unlike Integer.parseInt, and for a null price it throws
         * NullPointerException, which this catch does not handle.
         */
        public double getPriceDouble() {
            try {
                return Double.parseDouble(price);
            } catch (NumberFormatException e) {
            }

            return 0;
        }

        public String getProviderId() {
            return providerId;
        }

        public String getShopId() {
            return shopId;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getSourceType() {
            return sourceType;
        }

        public String getSpecInfo() {
            return specInfo;
        }

        public String getSpuId() {
            return spuId;
        }

        public String getSpuName() {
            return spuName;
        }

        public int getStock() {
            return stock;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * Only the string is stored; getItemQtyInt reparses it on every call, so after setting "5"
         * the next call returns 5.
         */
        public void setItemQty(String itemQty) {
            this.itemQty = itemQty;
        }

        @Override
        public String toString() {
            return "GoodsInCart{" +
                    "keyId='" + keyId + '\'' +
                    ", shopId='" + shopId + '\'' +
                    ", spuId='" + spuId + '\'' +
                    ", spuName='" + spuName + '\'' +
                    ", skuId='" + skuId + '\'' +
                    ", specInfo='" + specInfo + '\'' +
                    ", price='" + price + '\'' +
                    ", itemQty='" + itemQty + '\'' +
                    ", itemImages='" + itemImages + '\'' +
                    ", sourceType='" + sourceType + '\'' +
                    ", providerId='" + providerId + '\'' +
                    ", isChecked=" + isChecked +
                    ", stock=" + stock +
                    '}';
        }
    }
}
