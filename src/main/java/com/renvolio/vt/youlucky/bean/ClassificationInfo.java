/*
 * Holds the fields of one classification entry, matching the keys in the sample comment inside the
 * empty parent Classification. TabAdp builds each tab's title from cateName.
 */
package com.renvolio.vt.youlucky.bean;

/**
 * 分类数据实现类
 */

public class ClassificationInfo extends Classification {
    private String cateName;
    private String cateNo;
    private String catePic;
    private String keyId;
    private String level;
    /**
     * The sample top-level entry has "-1" here.
     */
    private String parentId;
    private String status;

    public String getCateName() {
        return cateName;
    }

    public String getCateNo() {
        return cateNo;
    }

    public String getCatePic() {
        return catePic;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getLevel() {
        return level;
    }

    public String getParentId() {
        return parentId;
    }

    public String getStatus() {
        return status;
    }
}
