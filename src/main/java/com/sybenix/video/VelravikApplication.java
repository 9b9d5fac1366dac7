/*
 * Static access points: getInstance returns the public mContext field as stored, which is null
 * until something sets it, and getDevice asks the SDK's current session for a device.
 */
package com.sybenix.video;

import android.content.Context;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.Session;

/**
 * Context and device lookup that the device-thumbnail task reads: the application context that
 * the camera SDK is initialised with (set by Velravik.initialize), and the devices that the SDK's
 * session has listed.
 */
public class VelravikApplication {
    public static Context mContext;

    public static Context getInstance() {
        return mContext;
    }

    public static Device getDevice(String deviceId) {
        Session session = Velravik.getSession();
        // With no session yet there is no device lookup, and null comes back.
        return session == null ? null : session.getDevice(deviceId);
    }
}
