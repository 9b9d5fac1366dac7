/*
 * Push that carries a change in a device's properties. It holds identifying fields, four raw
 * values and an alarm type, plus optional payload, device and status objects. The constructor sets
 * every field, and only payloadData can be replaced later. toString picks its layout by whether
 * both the device and the status objects are present.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

/**
 * 设备属性改变推送事件
 */
public class PropertyReportEvent extends BaseEvent {
    /**
     * This class's own uid, which getUid returns in place of any uid in the base event.
     */
    private String uid;
    private String deviceId;
    private int statusType;
    private int deviceType;
    private int appDeviceId;
    /**
     * The four raw values are stored and returned as passed, with no range check here.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int alarmType;
    private PayloadData payloadData;
    private Device device;
    private DeviceStatus deviceStatus;

    /**
     * The arguments are positional and many share a type, so the four values and alarmType must
     * follow the parameter order exactly.
     */
    public PropertyReportEvent(int cmd, long serial, int result, String uid, String deviceId, int statusType, int deviceType, int appDeviceId,
                               int value1, int value2, int value3, int value4, int alarmType, PayloadData payloadData, Device device, DeviceStatus deviceStatus) {
        super(cmd, serial, result);
        this.uid = uid;
        this.deviceId = deviceId;
        this.statusType = statusType;
        this.deviceType = deviceType;
        this.appDeviceId = appDeviceId;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.alarmType = alarmType;
        this.payloadData = payloadData;
        this.device = device;
        this.deviceStatus = deviceStatus;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getStatusType() {
        return statusType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getAppDeviceId() {
        return appDeviceId;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public PayloadData getPayloadData() {
        return payloadData;
    }

    public void setPayloadData(PayloadData payloadData) {
        this.payloadData = payloadData;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    @Override
    public String toString() {
        // When device or deviceStatus is null, the text lists the scalar fields. Only when both
        // are set does it print device and then, on a new line, deviceStatus instead. Example:
        // device set but deviceStatus null gives the scalar form. Neither form appends the base
        // description.
        return device==null||deviceStatus==null ?
                "PropertyReportEvent{" +
                        "uid='" + uid + '\'' +
                        ", deviceId='" + deviceId + '\'' +
                        ", statusType=" + statusType +
                        ", deviceType=" + deviceType +
                        ", appDeviceId=" + appDeviceId +
                        ", value1=" + value1 +
                        ", value2=" + value2 +
                        ", value3=" + value3 +
                        ", value4=" + value4 +
                        ", alarmType=" + alarmType +
                        '}' + " " :
                "PropertyReportEvent{" +
                        ", device=" + device +
                        "\n deviceStatus=" + deviceStatus +
                        '}' + " ";
    }
}
