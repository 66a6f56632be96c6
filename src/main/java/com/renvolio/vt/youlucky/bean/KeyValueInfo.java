package com.renvolio.vt.youlucky.bean;

import java.io.Serializable;

/**
 * A key and its label, e.g. a pay type ("bank", "银行卡") or a bank name. Serializable, as it
 * travels in an Intent extra.
 */
public class KeyValueInfo implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
