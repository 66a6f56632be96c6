/*
 * Serializable freight data: a map from string keys to detail entries, each a fee and a detail
 * text, plus fullFree and type strings. The map keys are not interpreted anywhere in this class.
 */
package com.renvolio.vt.youlucky.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 运费信息
 */

public class FreightInfo implements Serializable {
    private Map<String, FreightDetailInfo> freights;
    private String fullFree;
    private String type;

    /**
     * Non-static inner class, so serializing it also writes its enclosing FreightInfo, which is
     * Serializable as well.
     */
    public class FreightDetailInfo implements Serializable {
        private String fee;
        private String detail;

        public String getDetail() {
            return detail;
        }

        public String getFee() {
            return fee;
        }
    }

    public Map<String, FreightDetailInfo> getFreights() {
        return freights;
    }

    public String getFullFree() {
        return fullFree;
    }

    public String getType() {
        return type;
    }
}
