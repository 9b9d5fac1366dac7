/*
 * Reports the device's current network: a label for the active connection type, the Wi-Fi signal
 * strength, and a local IPv4 address. Each method queries the system afresh and keeps no state.
 */
package com.velravik.video.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetWorkUtil {
    public static final String TYPE_WIFI = "WIFI";
    public static final String TYPE_NONE = "NONE";

    public static String getConnectedNetInfo(Context context) {
        String info = "";
        if (null != context) {
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
            // No active network gives "", Wi-Fi gives "WIFI", a mobile link gives its subtype name
            // as the system reports it, and any other type gives "NONE". A null context also
            // yields "".
            if (activeNetInfo == null) {
                info = "";
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                info = TYPE_WIFI;
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                info = activeNetInfo.getSubtypeName();
            } else {
                info = TYPE_NONE;
            }
        }
        return info;
    }

    public static String getWifiNetQuality(Context context) {
        String info = "";
        // Unlike getConnectedNetInfo, this method needs a non-null context. The result is the RSSI
        // in dBm as a decimal string, or "" when no connection info is available.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            info += Integer.toString(wifiInfo.getRssi());
        }
        return info;
    }

    public static String getPhoneIp() {
        String ip = "";
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                Enumeration enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    // Returns the first non-loopback IPv4 address in interface enumeration order,
                    // so with several active interfaces the result depends on that order. No match
                    // or any exception gives "".
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ip = inetAddress.getHostAddress().toString();
                        return ip;
                    }
                }
            }
        } catch (Exception e) {

        }
        return ip;
    }
}
