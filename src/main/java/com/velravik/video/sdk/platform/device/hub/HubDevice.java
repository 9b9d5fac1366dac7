/*
 * Base for devices reached through a hub, giving each device the pair of ids, hub and sub-device,
 * that commands use.
 */
package com.velravik.video.sdk.platform.device.hub;

import android.text.TextUtils;

import com.velravik.video.sdk.platform.device.superdevice.SuperDevice;

/**
 * 通过hub控制的设备。指令发往其所属的hub，子设备id为本设备的id；不属于任何hub时发往自己
 */
public class HubDevice extends SuperDevice {

    public String getHubId() {
        // TextUtils.isEmpty treats null and "" the same, so a device with no hub id reports its
        // own id as both hub id and sub id.
        return TextUtils.isEmpty(getHubDeviceId()) ? getDeviceId() : getHubDeviceId();
    }

    public String getSubId() {
        return getDeviceId();
    }
}
