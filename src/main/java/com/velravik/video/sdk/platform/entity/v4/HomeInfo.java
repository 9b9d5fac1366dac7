/*
 * Holds one home: its guid, a separate homeId, the name, the creator's guid, the creation time,
 * the current member status, a default-home flag and the location as a Point.
 */
package com.velravik.video.sdk.platform.entity.v4;

import com.velravik.video.sdk.platform.constant.v4.MemberStatus;

/**
 * 家庭信息
 */
public class HomeInfo {

    private String homeGuid;
    private String homeId;
    private String homeName;
    private String createrGuid;
    private long createTime;
    private MemberStatus memberStatus;
    /**
     * Written through setDefault and reads false until set.
     */
    private boolean isDefault;
    /**
     * Holds the Point reference passed in. Point's coordinate fields are public strings, so they
     * can still change after the Point is set here.
     */
    private Point homeLocation;

    public void setHomeGuid(String homeGuid) {
        this.homeGuid = homeGuid;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public void setCreaterGuid(String createrGuid) {
        this.createrGuid = createrGuid;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMemberStatus(MemberStatus memberStatus) {
        this.memberStatus = memberStatus;
    }

    public void setHomeLocation(Point homeLocation) {
        this.homeLocation = homeLocation;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
