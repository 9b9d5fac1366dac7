/*
 * Looks up the capabilities string of a named network in a WifiManager's latest scan results.
 * Returns null when there is no manager, no results or no match.
 */
package com.zenlavex.homemate.device.velravik;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 从扫描结果中查找指定SSID的加密方式
 */
public class WifiCapabilityFinder {
    public static String findScanCapabilities(WifiManager wifiManager, String ssid) {
        if (wifiManager == null) {
            return null;
        }
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults == null || scanResults.size() <= 0) {
            return null;
        }
        for (ScanResult scanResult : scanResults) {
            // Matches the SSID exactly and returns the first hit; a null ssid never matches.
            if (scanResult.SSID.equals(ssid)) {
                return scanResult.capabilities;
            }
        }
        return null;
    }
}
