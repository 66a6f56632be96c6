/*
 * Holds one income record as three strings: a type code, an amount and a time.
 */
package com.renvolio.vt.youlucky.bean;

public class IncomeInfo {

    private String ctype;
    private String money;
    private String tabTime;

    public String getCtype() {
        return ctype;
    }

    public String getMoney() {
        return money;
    }

    public String getTabTime() {
        return tabTime;
    }
}
