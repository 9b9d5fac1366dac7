/*
 * Reads the connected Wi-Fi SSID from the system WifiManager and strips surrounding double quotes
 * from it.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtil {
    /**
     * 得到连接的WIFI
     *
     * @param context
     * @return
     */
    public static String getWifiSsid(Context context) {
        // Returns null when the context is null, when the manager or connection info is missing,
        // or when an exception is thrown and logged.
        String wiFiName = null;
        if (context != null) {
            try {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null) {
                        wiFiName = info.getSSID();
                        if (!StringUtil2.isEmpty(wiFiName)) {
                            wiFiName = removeQuotes(wiFiName);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
        return wiFiName;
    }

    /**
     * 去除字符串首尾的引号
     *
     * @param s
     * @return
     */
    public static String removeQuotes(String s) {
        if (s == null) {
            return null;
        }
        int length = s.length();
        // Strips one pair of quotes only when both ends are quotes and the string has at least two
        // characters. So a quoted "abc" becomes abc, and a lone quote is returned as is.
        if (length > 1 && s.charAt(0) == '"' && s.charAt(length - 1) == '"') {
            return s.substring(1, length - 1);
        }
        return s;
    }

}
