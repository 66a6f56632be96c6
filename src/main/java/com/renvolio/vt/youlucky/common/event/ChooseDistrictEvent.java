/*
 * Carries the AreaInfo picked on the district screen; the constructor is the only place the value
 * is set.
 */
package com.renvolio.vt.youlucky.common.event;

import com.renvolio.vt.youlucky.bean.AreaInfo;

/**
 * The area chosen in ChooseDistrictActivity.
 */
public class ChooseDistrictEvent {
    private AreaInfo areaInfo;

    public ChooseDistrictEvent(AreaInfo areaInfo) {
        this.areaInfo = areaInfo;
    }

    public AreaInfo getAreaInfo() {
        return areaInfo;
    }
}
