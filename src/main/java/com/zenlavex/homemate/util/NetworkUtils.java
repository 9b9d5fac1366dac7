/*
 * Reads the active network from ConnectivityManager and reduces it to booleans or numeric codes.
 * It also compares the phone's Wi-Fi address with a cached host IP to decide whether a host is on
 * the same LAN. Every check goes through getActiveNetworkInfo, so a null context, a missing
 * service or no active network all count as disconnected.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.zenlavex.searchgateway.cache.HostIpCache;

import java.util.regex.Pattern;

/**
 * 网络状态工具类。
 * 网络类型：0 无网络，1 WIFI，2 移动网络，3 其它（有线等）。
 */
public class NetworkUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Requires isConnected, not just an active entry, so a network that is still connecting
        // counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the active network's type is checked, so a connected Wi-Fi that is not the default
        // network reports false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        // Any other connected type, such as ethernet, falls into 3.
        return 3;
    }

    /**
     * Labels a code from getNetworkType; any value outside 0 to 2 is named OTHER.
     */
    public static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case 0:
                return "NONE";
            case 1:
                return "WIFI";
            case 2:
                return "MOBILE";
            default:
                return "OTHER";
        }
    }

    /**
     * 移动网络制式：0 无网络，1 WIFI，2 2G，3 3G，4 4G，5 其它移动网络
     */
    public static int getMobileNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // A network that is connected but neither Wi-Fi nor mobile reports 5, the same as an
        // unrecognised mobile subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 5;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                // Subtypes not listed here, including anything newer than LTE, fall to the default
                // and report 5.
                return 4;
            default:
                return 5;
        }
    }

    /**
     * 手机是否连着设备配网用的热点（alink或HomeMate_AP）
     */
    public static boolean isAlinkWifi(Context context) {
        if (!isWifiConnected(context)) {
            return false;
        }
        String ssid = WifiUtil.getWifiSsid(context);
        // The SSID test is a substring match, so any name containing either marker counts.
        return !StringUtil2.isEmpty(ssid) && (ssid.contains("alink_ZENLAVEX") || ssid.contains("HomeMate_AP"));
    }

    public static boolean isIpv4Address(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /**
     * 主机（uid）的IP是否和手机WIFI在同一个局域网（前三段相同）
     */
    public static boolean isLocalLan(Context context, String uid) {
        if (!isWifiConnected(context)) {
            return false;
        }
        // A missing or malformed cached IP ends the check before the Wi-Fi manager is used.
        String hostIp = HostIpCache.getHostIp(context, uid);
        if (!isIpv4Address(hostIp)) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return false;
        }
        int ip = wifiInfo.getIpAddress();
        String phonePrefix = (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + ".";
        return hostIp.startsWith(phonePrefix);
    }

    public static boolean isLocalLan2(Context context, String uid) {
        return isLocalLan(context, uid);
    }
}
