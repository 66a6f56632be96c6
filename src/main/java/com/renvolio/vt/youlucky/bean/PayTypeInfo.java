/*
 * Describes one payment option with a code, a name and two colour strings.
 */
package com.renvolio.vt.youlucky.bean;

public class PayTypeInfo {

    public static final String ALIPAY = "alipay";
    public static final String WXPAY = "wxpay";
    public static final String DEPOSIT = "deposit";

    private String background;
    private String color;
    private String payment_code;
    private String payment_name;

    public String getBackground() {
        // A null or under-four-character value falls back to #DF212F, so "#FF" becomes "#DF212F"
        // while "#FFF" is kept; getColor applies the same rule.
        return (background == null || background.length() < 4) ? "#DF212F" : background;
    }

    public String getColor() {
        return (color == null || color.length() < 4) ? "#DF212F" : color;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public String getPayment_name() {
        return payment_name;
    }
}
