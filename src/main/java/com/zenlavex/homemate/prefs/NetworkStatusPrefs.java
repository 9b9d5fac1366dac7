/*
 * Persists a network-online flag in PrefsHelper's shared file under "networkStatus".
 */
package com.zenlavex.homemate.prefs;

import com.zenlavex.homemate.util.AppLogger;

/**
 * 联网状态
 */
public class NetworkStatusPrefs {
    /**
     * 标记网络状态：联网
     */
    public static void markNetworkOnline() {
        AppLogger.getCommLogger().debugBlank();
        saveNetworkStatus(true);
    }

    /**
     * @return 是否联网了
     */
    public static boolean isNetworkOnline() {
        // Returns false until markNetworkOnline has stored true.
        return PrefsHelper.getBoolean2("networkStatus");
    }

    /**
     * Within this class the flag is only ever written as true.
     */
    private static void saveNetworkStatus(boolean isOnline) {
        PrefsHelper.setBoolean("networkStatus", isOnline);
    }
}
