package com.sybenix.video;

import android.content.Context;

import com.velravik.video.sdk.platform.entity.Device;

/**
 * Context and device lookup that the device-thumbnail task reads. This app keeps no device list
 * here and nothing sets mContext, so a PreObtainDeviceThumbTask ends at its first check.
 */
public class VelravikApplication {
    public static Context mContext;

    public static Context getInstance() {
        return mContext;
    }

    public static Device getDevice(String deviceId) {
        return null;
    }
}
