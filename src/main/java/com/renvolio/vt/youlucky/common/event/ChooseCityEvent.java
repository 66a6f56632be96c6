/*
 * Holds the AreaInfo picked on the city screen; only the constructor sets it, and getAreaInfo
 * returns it.
 */
package com.renvolio.vt.youlucky.common.event;

import com.renvolio.vt.youlucky.bean.AreaInfo;

/**
 * The area chosen in ChooseCityActivity.
 */
public class ChooseCityEvent {
    private AreaInfo areaInfo;

    public ChooseCityEvent(AreaInfo areaInfo) {
        this.areaInfo = areaInfo;
    }

    public AreaInfo getAreaInfo() {
        return areaInfo;
    }
}
