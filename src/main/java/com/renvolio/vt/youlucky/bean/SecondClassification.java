/*
 * Adds a category name, ClassificationInfo entries and a boxed level1Id, which may be null and
 * throws NullPointerException if unboxed, to Classification.
 */
package com.renvolio.vt.youlucky.bean;

import java.util.List;

public class SecondClassification extends Classification {

    private String cateName;
    private List<ClassificationInfo> cates;
    private Integer level1Id;


    public String getCateName() {
        return cateName;
    }

    public List<ClassificationInfo> getCates() {
        return cates;
    }

    public Integer getLevel1Id() {
        return level1Id;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

}
