package com.zenlavex.homemate.prefs;

public class DistributionPrefs extends PrefsHelper {


    /***
     * Whether the device with this mac has been marked as found.
     *
     * @param mac device mac.
     */
    public static boolean isFindingDevice(String mac) {
        // The key is mac + "distribution_find_device" in the shared file; an unset mac reads as
        // false.
        boolean hasMac = getBoolean3(PrefsHelper.buildKey(mac,
                "distribution_find_device"), false);
        return hasMac;
    }

    /***
     * Marks the device with this mac as found.
     *
     * @param mac device mac.
     */
    public static void setFindingDevice(String mac) {
        // There is no way here to clear the flag back to false.
        setBoolean(PrefsHelper.buildKey(mac, "distribution_find_device"),
                true);
    }
}
