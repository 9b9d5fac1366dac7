/*
 * Describes one area within a home: its guid, name, AreaType and the guid of the home it belongs
 * to.
 */
package com.velravik.video.sdk.platform.entity.v4;

import com.velravik.video.sdk.platform.constant.v4.AreaType;

/**
 * 家庭中的区域
 */
public class HomeArea {

    private String areaGuid;
    private String areaName;
    private AreaType areaType;
    /**
     * Links the area to its home only by a guid string; the HomeInfo object itself is not held.
     */
    private String homeGuid;

    public void setAreaGuid(String areaGuid) {
        this.areaGuid = areaGuid;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaType(AreaType areaType) {
        this.areaType = areaType;
    }

    public void setHomeGuid(String homeGuid) {
        this.homeGuid = homeGuid;
    }
}
