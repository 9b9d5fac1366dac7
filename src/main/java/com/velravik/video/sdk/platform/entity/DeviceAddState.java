/*
 * Add status of one device: its id, AddType, owner name and ownerLikeName, OnlineType, and the
 * network configuration methods it supports. Getters and setters pass values through unchanged;
 * ownerLikeName and the method list have setters only.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;
import java.util.List;

/**
 * 设备的添加状态
 */
public class DeviceAddState {

    private String deviceId;
    private AddType addType;
    private String ownerName;
    private String ownerLikeName;
    private OnlineType onlineType;
    private List<NetworkConfigureMethod> supportNetworkConfigureMethods;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Null until setAddType is called, so callers must handle a missing add type.
     */
    public AddType getAddType() {
        return addType;
    }

    public void setAddType(AddType addType) {
        this.addType = addType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerLikeName(String ownerLikeName) {
        this.ownerLikeName = ownerLikeName;
    }

    /**
     * Also null until set; nothing here supplies a default online state.
     */
    public OnlineType getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show here; null
     * is accepted.
     */
    public void setSupportNetworkConfigureMethods(List<NetworkConfigureMethod> supportNetworkConfigureMethods) {
        this.supportNetworkConfigureMethods = supportNetworkConfigureMethods;
    }
}
