/*
 * Collects everything returned when a device is bound: the password and model, the Gateway,
 * Device, DeviceStatus, UserGatewayBind and CameraInfo, and the lists of Timing, TimingGroup and
 * FrequentlyMode entries. A shorter constructor records only the header, for replies without this
 * payload. Every value is fixed at construction and exposed only through getters. Lists keep the
 * caller's references rather than copies.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;

import java.util.List;

public class DeviceBindEvent extends BaseEvent {

    private String password;
    private String model;
    private Gateway gateway;
    private Device device;
    private DeviceStatus deviceStatus;
    private UserGatewayBind userGatewayBind;
    private CameraInfo cameraInfo;
    private List<Timing> timingList;
    private List<TimingGroup> timingGroupList;
    private List<FrequentlyMode> frequentlyModeList;

    /**
     * Header-only form; every payload field stays null, so callers must check for null before
     * using what the getters return.
     */
    public DeviceBindEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }

    public DeviceBindEvent(String uid, String password, String model,
                           Gateway gateway, Device device,
                           DeviceStatus deviceStatus,
                           UserGatewayBind userGatewayBind,
                           CameraInfo cameraInfo, int cmd, long serial, int result,
                           List<Timing> timingList,
                           List<TimingGroup> timingGroupList,
                           List<FrequentlyMode> frequentlyModeList) {
        // uid goes into BaseEvent's own field, unlike events that keep a separate copy, so setUid
        // and getUid stay consistent.
        super(cmd, serial, uid, result);
        this.password = password;
        this.model = model;
        this.gateway = gateway;
        this.device = device;
        this.deviceStatus = deviceStatus;
        this.userGatewayBind = userGatewayBind;
        this.cameraInfo = cameraInfo;

        this.timingList = timingList;
        this.timingGroupList = timingGroupList;
        this.frequentlyModeList = frequentlyModeList;
    }

    /**
     * This override changes nothing; it returns the same inherited uid that BaseEvent.getUid
     * returns.
     */
    @Override
    public String getUid() {
        return uid;
    }

    public String getPassword() {
        return password;
    }

    public String getModel() {
        return model;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public UserGatewayBind getUserGatewayBind() {
        return userGatewayBind;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public List<Timing> getTimingList() {
        return timingList;
    }

    public List<TimingGroup> getTimingGroupList() {
        return timingGroupList;
    }

    public List<FrequentlyMode> getFrequentlyModeList() {
        return frequentlyModeList;
    }
}
