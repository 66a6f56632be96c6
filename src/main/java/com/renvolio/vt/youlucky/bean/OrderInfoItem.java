/*
 * Models one order in a list: ids, money amounts and status as strings, the goods it contains, and
 * six flags saying which action buttons to show. getStatusShow maps the status code to display
 * text, mostly from string resources through MyApp. The flags are plain state that callers clear
 * with resetBtns and then set one by one. Fields are protected so OrderDetailInfo can read them,
 * and goods entries are the non-static inner class GoodsInOrder, which is Serializable too.
 */
package com.renvolio.vt.youlucky.bean;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.common.Const;

import java.io.Serializable;
import java.util.List;

public class OrderInfoItem implements Serializable {

    protected String del;
    protected String expressFirmId;
    protected String expressNum;
    protected List<GoodsInOrder> items;
    protected String keyId;
    protected String num;
    protected String realPayment;
    protected String shopId;
    protected String status;
    protected String tabTime;
    protected String totalMoney;
    protected String type;

    /**
     * Button visibility flags default to false and, unlike the data fields, have setters, so they
     * can change after the object is filled.
     */
    protected boolean showCancelPayBtn;
    protected boolean showCommentBtn;
    protected boolean showConfirmReceivedBtn;
    protected boolean showDeleteBtn;
    protected boolean showExpressBtn;
    protected boolean showPayBtn;

    public String getDel() {
        return del;
    }

    public String getExpressFirmId() {
        return expressFirmId;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public List<GoodsInOrder> getItems() {
        return items;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getNum() {
        return num;
    }

    public String getRealPayment() {
        return realPayment;
    }

    public String getShopId() {
        return shopId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status must not be null, since a switch on a null String throws NullPointerException; the
     * case labels must be compile-time constants from Const with distinct values, or the class
     * will not compile.
     */
    public String getStatusShow() {
        switch (getStatus()) {
            case Const.ORDER_STATUS_WAIT_PAY:
                return MyApp.getInstance().getString(R.string.txt_order_wait_pay);
            case Const.ORDER_STATUS_WAIT_SEND:
                return MyApp.getInstance().getString(R.string.txt_order_wait_send);
            case Const.ORDER_STATUS_WAIT_RECEIPT:
                return MyApp.getInstance().getString(R.string.txt_order_wait_receipt);
            // This case alone returns a literal, 交易完成, instead of a string resource, so it does
            // not follow the app's resource strings.
            case Const.ORDER_STATUS_OVER:
                return "交易完成";
            case Const.ORDER_STATUS_DONE:
                return MyApp.getInstance().getString(R.string.txt_order_done);
            case Const.ORDER_STATUS_CANCEL:
                return MyApp.getInstance().getString(R.string.txt_order_cancel);
            case Const.ORDER_STATUS_RETURN:
                return MyApp.getInstance().getString(R.string.txt_order_return);
            case Const.ORDER_STATUS_CLOSE:
                return MyApp.getInstance().getString(R.string.txt_order_close);
            // Shares the close text with ORDER_STATUS_CLOSE, so the two statuses look the same on
            // screen.
            case Const.ORDER_STATUS_CLOSE_WITH_RETURN_SUCCESS:
                return MyApp.getInstance().getString(R.string.txt_order_close);
        }

        // Any status not listed above shows as an empty string.
        return "";
    }

    public String getTabTime() {
        return tabTime;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getType() {
        return type;
    }

    public boolean isShowCancelPayBtn() {
        return showCancelPayBtn;
    }

    public boolean isShowCommentBtn() {
        return showCommentBtn;
    }

    public boolean isShowConfirmReceivedBtn() {
        return showConfirmReceivedBtn;
    }

    public boolean isShowDeleteBtn() {
        return showDeleteBtn;
    }

    public boolean isShowExpressBtn() {
        return showExpressBtn;
    }

    public boolean isShowPayBtn() {
        return showPayBtn;
    }

    /**
     * Clears all six flags; each setter touches only one flag, so calling this first keeps flags
     * from an earlier state from lingering.
     */
    public void resetBtns() {
        showDeleteBtn = false;
        showCommentBtn = false;
        showCancelPayBtn = false;
        showPayBtn = false;
        showExpressBtn = false;
        showConfirmReceivedBtn = false;
    }

    public void setShowCancelPayBtn(boolean showCancelPayBtn) {
        this.showCancelPayBtn = showCancelPayBtn;
    }

    public void setShowCommentBtn(boolean showCommentBtn) {
        this.showCommentBtn = showCommentBtn;
    }

    public void setShowConfirmReceivedBtn(boolean showConfirmReceivedBtn) {
        this.showConfirmReceivedBtn = showConfirmReceivedBtn;
    }

    public void setShowDeleteBtn(boolean showDeleteBtn) {
        this.showDeleteBtn = showDeleteBtn;
    }

    public void setShowExpressBtn(boolean showExpressBtn) {
        this.showExpressBtn = showExpressBtn;
    }

    public void setShowPayBtn(boolean showPayBtn) {
        this.showPayBtn = showPayBtn;
    }

    /**
     * The only data setter; a new status changes what getStatusShow returns, but the button flags
     * are not recomputed here.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Non-static, so each instance holds its enclosing OrderInfoItem, and serializing a
     * GoodsInOrder also writes that order; refundQty is the only int, while qty and the amounts
     * stay strings.
     */
    public class GoodsInOrder implements Serializable {
        protected String commented;
        protected String keyId;
        protected String money;
        protected String price;
        protected String qty;
        protected int refundQty;
        protected String skuId;
        protected String specInfo;
        protected String spuId;
        protected String spuName;
        protected String supplierId;
        protected String supplierName;
        protected String titlePic;

        public String getCommented() {
            return commented;
        }

        public String getKeyId() {
            return keyId;
        }

        public String getMoney() {
            return money;
        }

        public String getPrice() {
            return price;
        }

        public String getQty() {
            return qty;
        }

        public int getRefundQty() {
            return refundQty;
        }

        public String getSkuId() {
            return skuId;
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

        public String getSupplierId() {
            return supplierId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        /**
         * Returns the raw picture string, without the Util.changeUrl step that GoodsInfo and
         * HomePageInfo apply.
         */
        public String getTitlePic() {
            return titlePic;
        }

        @Override
        public String toString() {
            return "GoodsInOrder{" +
                    "spuId='" + spuId + '\'' +
                    ", skuId='" + skuId + '\'' +
                    ", spuName='" + spuName + '\'' +
                    ", specInfo='" + specInfo + '\'' +
                    ", price='" + price + '\'' +
                    ", qty='" + qty + '\'' +
                    ", money='" + money + '\'' +
                    ", commented='" + commented + '\'' +
                    ", supplierId='" + supplierId + '\'' +
                    ", supplierName='" + supplierName + '\'' +
                    ", titlePic='" + titlePic + '\'' +
                    '}';
        }
    }

}
