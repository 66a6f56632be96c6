/*
 * Serializable shipping address with region names and their ids, contact fields and a default
 * flag. The flag is stored as the string "y" or "n" and converted to and from a boolean in both
 * directions. getLocation builds one display string out of the three region names.
 */
package com.renvolio.vt.youlucky.bean;

import java.io.Serializable;

/**
 * 收货地址信息
 */

public class AddressInfo implements Serializable {

    private String keyId;

    private String memberId;

    private String areaVal;

    private String cityVal;

    private String proviceVal;

    /**
     * Stored as text; read it through getIsdefault and write it through setDefault, not directly.
     */
    private String isdefault;

    private String name;

    private String address;

    private String tel;

    private String zip;

    private String provinceId;

    private String cityId;

    private String districtId;

    public String getAddress() {
        return address;
    }

    public String getAreaVal() {
        return areaVal;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityVal() {
        return cityVal;
    }

    public String getDistrictId() {
        return districtId;
    }

    /**
     * Only the exact lowercase "y" gives true; null, "n", "Y" or any other value reads as false.
     */
    public boolean getIsdefault() {
        return "y".equals(isdefault);
    }

    public String getKeyId() {
        return keyId;
    }

    /**
     * Joined with no separator: province "A", city "B" and area "C" give "ABC", and a null part
     * shows as "null".
     */
    public String getLocation() {
        return proviceVal + cityVal + areaVal;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getProviceVal() {
        return proviceVal;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getTel() {
        return tel;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Writes the same lowercase codes that getIsdefault tests, so setDefault(true) followed by
     * getIsdefault() returns true.
     */
    public void setDefault(boolean aDefault) {
        isdefault = aDefault ? "y" : "n";
    }
}
