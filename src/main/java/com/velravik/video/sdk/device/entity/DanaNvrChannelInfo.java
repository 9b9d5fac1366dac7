/*
 * Describes one NVR channel: its number, owning device, alias, channel type, status and record
 * switch. The fields have package access and the tmp copies have no accessors, so only code in
 * this package reads or writes the saved copies. The setters change only the live values.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.DanaNvrChannelStatus;
import com.velravik.video.sdk.device.constant.DanaNvrChannelType;

import java.io.Serializable;

/**
 * NVR通道详细信息
 * tmp*字段保存设备上最后一次确认的值, 设置失败时Connection用它们还原
 */
public class DanaNvrChannelInfo implements Serializable {
    int channel;
    String deviceId;
    String alias; // 通道别名
    DanaNvrChannelType channelType;
    DanaNvrChannelStatus status;
    int recordSwitch; // 录像开关

    /**
     * Changing alias or recordSwitch through the setters leaves these saved copies untouched.
     */
    String tmpAlias;
    int tmpRecordSwitch;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public DanaNvrChannelType getChannelType() {
        return channelType;
    }

    /**
     * Writes channelType, and the setter for it is named setDeviceType.
     */
    public void setDeviceType(DanaNvrChannelType channelType) {
        this.channelType = channelType;
    }

    public DanaNvrChannelStatus getStatus() {
        return status;
    }

    public void setStatus(DanaNvrChannelStatus status) {
        this.status = status;
    }

    public int getRecordSwitch() {
        return recordSwitch;
    }

    public void setRecordSwitch(int recordSwitch) {
        this.recordSwitch = recordSwitch;
    }
}
