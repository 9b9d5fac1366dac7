/*
 * Stores a per-device boolean in PrefsHelper's shared file under the device id plus
 * "is_home_drift", logging each read and write. Devices never written read as false.
 */
package com.zenlavex.homemate.prefs;

import com.zenlavex.homemate.util.AppLogger;

public class HomeDriftPrefs extends PrefsHelper {
    public static void setHomeDrift(String deviceId, boolean isHomeDriftShow) {
        AppLogger.getCommLogger().debug("deviceId:" + deviceId + ",isShow:" + isHomeDriftShow);
        setBoolean(buildKey(deviceId, "is_home_drift"), isHomeDriftShow);
    }

    public static boolean isHomeDrift(String deviceId) {
        boolean result = getBoolean3(buildKey(deviceId, "is_home_drift"), false);
        AppLogger.getCommLogger().debug("deviceId:" + deviceId + ",isShow:" + result);
        return result;
    }
}
