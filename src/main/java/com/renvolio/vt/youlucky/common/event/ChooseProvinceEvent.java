/*
 * Carries the AreaInfo picked in ChooseProvinceActivity; only the constructor sets it, and
 * getAreaInfo returns it unchanged.
 */
package com.renvolio.vt.youlucky.common.event;

import com.renvolio.vt.youlucky.bean.AreaInfo;

/**
 * The area chosen in ChooseProvinceActivity.
 */
public class ChooseProvinceEvent {
    private AreaInfo areaInfo;

    public ChooseProvinceEvent(AreaInfo areaInfo) {
        this.areaInfo = areaInfo;
    }

    public AreaInfo getAreaInfo() {
        return areaInfo;
    }
}
