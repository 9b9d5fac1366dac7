/*
 * Returns the device settings fetched for the caller, on top of the BaseEvent header.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceSetting;

/**
 * 获取设备设置信息的结果，返回给调用者的对象。
 */

public class DeviceSettingEvent extends BaseEvent{
    private DeviceSetting deviceSetting;

    /**
     * Leaves deviceSetting null; it can be filled in later through setDeviceSetting.
     */
    public DeviceSettingEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public DeviceSettingEvent(int cmd, long serial, int result,DeviceSetting deviceSetting) {
        super(cmd, serial, result);
        this.deviceSetting = deviceSetting;
    }

    public DeviceSetting getDeviceSetting() {
        return deviceSetting;
    }

    public void setDeviceSetting(DeviceSetting deviceSetting) {
        this.deviceSetting = deviceSetting;
    }
}
