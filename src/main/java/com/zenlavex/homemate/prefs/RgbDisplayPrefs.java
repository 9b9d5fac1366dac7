/*
 * Stores whether a light device is shown in RGB mode, keyed per device id and defaulting to true
 * when unset.
 */
package com.zenlavex.homemate.prefs;

/**
 * 判断电灯是单独显示还是RGB显示
 */

public class RgbDisplayPrefs extends PrefsHelper {

    public static boolean isRgbDisplay(String deviceId) {
        return getBoolean3(buildKey(deviceId, "is_rgb_display"), true);
    }

    /**
     * Returns whatever PrefsHelper.setBoolean reports for the write.
     */
    public static boolean setRgbDisplay(String deviceId, boolean value) {
        return setBoolean(buildKey(deviceId, "is_rgb_display"), value);
    }
}
