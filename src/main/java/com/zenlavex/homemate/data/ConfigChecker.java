/*
 * Three static answers for the action screens, one each by device version, device type and config
 * key.
 */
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
        // Any version other than 0, negative ones included, counts as inverted. For example,
        // version 0 gives false, and versions 1 and -1 give true.
        return deviceVersion != 0;
    }

    /**
     * Whether the action area of a light action is hidden for this device type; no type hides it.
     */
    public static boolean shouldHideAction(int deviceType) {
        return false;
    }

    /**
     * Whether a light action offers "toggle" beside open and close.
     */
    public static boolean isToggleEnabled(String configKey) {
        // The literal comes first, so a null key gives false instead of throwing.
        return "toggle".equals(configKey);
    }
}
