package com.zenlavex.homemate.data;

/**
 * Checks how a device's actions are offered.
 */
public class ConfigChecker {

    /**
     * Whether the default action flips the device's current state: version 0 (a new timer) keeps
     * the state the device is in, later versions (a linkage output) flip it.
     */
    public static boolean isInvertedMode(int deviceVersion) {
        return deviceVersion != 0;
    }

    /**
     * Whether a light action has no settings to show: a plain on/off light (device type 1) has
     * none.
     */
    public static boolean shouldHideAction(int deviceType) {
        return deviceType == 1;
    }

    /**
     * Whether a light action offers "toggle" beside open and close.
     */
    public static boolean isToggleEnabled(String configKey) {
        return "toggle".equals(configKey);
    }
}
