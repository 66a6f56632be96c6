/*
 * Region entry with a name, a level, a keyId and an upid, all kept as strings.
 */
package com.renvolio.vt.youlucky.bean;

/**
 * 地区信息
 */

public class AreaInfo {
    private String districtName;
    private String level;
    private String upid;
    private String keyId;

    public String getDistrictName() {
        return districtName;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getLevel() {
        return level;
    }

    public String getUpid() {
        return upid;
    }
}
