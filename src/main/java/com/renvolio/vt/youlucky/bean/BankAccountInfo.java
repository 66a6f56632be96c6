/*
 * Bank or payment account record with account holder, number, bank, subbranch and pay type fields,
 * all as strings.
 */
package com.renvolio.vt.youlucky.bean;

/**
 * 银行账户信息
 */

public class BankAccountInfo {
    private String accountName;
    /**
     * Kept as a String, so leading zeros and long digit runs stay exactly as received.
     */
    private String accountNo;
    private String bankName;
    private String keyId;
    private String payType;
    private String payTypeName;
    private String subbranch;

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public String getSubbranch() {
        return subbranch;
    }
}
