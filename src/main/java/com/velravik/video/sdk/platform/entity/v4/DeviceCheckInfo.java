/*
 * Holds a device's registration state: its id, owner name and ownerLikeName, OnlineType, AddState,
 * ExistState and a list of ProductType values. The id and the online type can be read back through
 * getters.
 */
package com.velravik.video.sdk.platform.entity.v4;

import com.velravik.video.sdk.platform.constant.v4.AddState;
import com.velravik.video.sdk.platform.constant.v4.ExistState;
import com.velravik.video.sdk.platform.constant.v4.OnlineType;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import java.util.List;

/**
 * 设备的注册状态
 */
public class DeviceCheckInfo {

    private String deviceId;
    private String ownerName;
    private String ownerLikeName;
    /**
     * Null until setOnlineType is called, so callers of getOnlineType must be ready for null.
     */
    private OnlineType onlineType;
    private AddState addState;
    private ExistState existState;
    /**
     * The setter stores the caller's list reference rather than a copy. Any later change the
     * caller makes to that list shows through here.
     */
    private List<ProductType> productTypes;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerLikeName(String ownerLikeName) {
        this.ownerLikeName = ownerLikeName;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public void setAddState(AddState addState) {
        this.addState = addState;
    }

    public void setExistState(ExistState existState) {
        this.existState = existState;
    }

    public void setProductTypes(List<ProductType> productTypes) {
        this.productTypes = productTypes;
    }
}
