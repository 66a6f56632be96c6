/*
 * Holds the result of turning cart contents into a pending order: a default address plus order
 * data, which holds per-provider order groups, each holding its cart lines. The three nested
 * levels are non-static inner classes, so each OrderData instance belongs to an enclosing
 * ShoppingCartMakeOrderInfo, and each group and line likewise belongs to its parent. Almost
 * everything is read-only. The only setters are deliveryCost and totalMoney on a group, which let
 * callers overwrite those two values after reading.
 */
package com.renvolio.vt.youlucky.bean;

import java.util.List;

public class ShoppingCartMakeOrderInfo {

    /**
     * No code in this file assigns defaddr or list, so their getters return null until the objects
     * are populated by other means.
     */
    private AddressInfo defaddr;

    private OrderData list;

    public AddressInfo getDefaddr() {
        return defaddr;
    }

    public OrderData getList() {
        return list;
    }

    /**
     * Non-static inner class: creating one with new needs an enclosing instance, as in outer.new
     * OrderData().
     */
    public class OrderData {

        /**
         * paymoney and postfee are doubles at this level, while the same-named amounts on each
         * group below are strings.
         */
        private String addr;
        private double paymoney;
        private double postfee;

        /**
         * Holds one entry per order group; getPreorder returns this same list reference, so
         * changes made through it alter this object.
         */
        private List<OrderGoodsInfoList> preorder;

        private List<String> provider_ids;

        public String getAddr() {
            return addr;
        }

        public double getPaymoney() {
            return paymoney;
        }

        public double getPostfee() {
            return postfee;
        }

        public List<OrderGoodsInfoList> getPreorder() {
            return preorder;
        }

        public List<String> getProvider_ids() {
            return provider_ids;
        }

        /**
         * Holds one group of cart lines. itemQty, payMoney and postfee are kept as strings, so
         * callers must parse them before doing arithmetic with deliveryCost or totalMoney.
         */
        public class OrderGoodsInfoList {

            private String bbs;
            private double deliveryCost;
            private String itemQty;
            private String orderId;
            private String payMoney;
            private String postfee;
            private String providerId;
            private String providerName;
            private String sourceType;
            private double totalMoney;

            private List<OrderGoodsInfo> shopCarts;

            public String getBbs() {
                return bbs;
            }

            public double getDeliveryCost() {
                return deliveryCost;
            }

            public String getItemQty() {
                return itemQty;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getPayMoney() {
                return payMoney;
            }

            public String getPostfee() {
                return postfee;
            }

            public String getProviderId() {
                return providerId;
            }

            public String getProviderName() {
                return providerName;
            }

            public List<OrderGoodsInfo> getShopCarts() {
                return shopCarts;
            }

            public String getSourceType() {
                return sourceType;
            }

            public double getTotalMoney() {
                return totalMoney;
            }

            /**
             * Overwrites the delivery cost read in; the value is not checked, so zero or negative
             * amounts are stored as given.
             */
            public void setDeliveryCost(double deliveryCost) {
                this.deliveryCost = deliveryCost;
            }

            public void setTotalMoney(double totalMoney) {
                this.totalMoney = totalMoney;
            }

            /**
             * Holds a single cart line; every field, including price and stock, is a string, so an
             * empty or non-numeric value passes through untouched.
             */
            public class OrderGoodsInfo {
                private String itemImages;
                private String itemQty;
                private String keyId;
                private String price;
                private String providerId;
                private String shopId;
                private String skuId;
                private String sourceType;
                private String specInfo;
                private String spuId;
                private String spuName;
                private String stock;
                private String uid;

                public String getItemImages() {
                    return itemImages;
                }

                public String getItemQty() {
                    return itemQty;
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

                public String getStock() {
                    return stock;
                }

                public String getUid() {
                    return uid;
                }
            }
        }
    }
}
