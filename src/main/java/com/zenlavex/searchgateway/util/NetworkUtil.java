/*
 * Reads network state from Android services: the current Wi-Fi SSID and IP, a coarse connection
 * type, and IPv4 broadcast addresses. Broadcast addresses come either from every network interface
 * or from the Wi-Fi DHCP info. Android reports IPs as ints with the first octet in the lowest
 * byte, which the formatting and broadcast code rely on.
 */
package com.zenlavex.searchgateway.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getSimpleName();


    /**
     * Get the SSID of the current Wifi connect
     *
     * @param ctx
     * @return
     */
    public static String getWifiSsid(Context ctx) {
        if (ctx == null) return null;
        WifiManager mgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (mgr != null) {
            WifiInfo wifiInfo = mgr.getConnectionInfo();
            if (wifiInfo != null) {
                // Android may return the SSID wrapped in double quotes, which stripQuotes removes.
                String ssid = wifiInfo.getSSID();
                if (!TextUtils.isEmpty(ssid)) {
                    ssid = stripQuotes(ssid);
                }
                return ssid;
            }
        }
        return null;
    }

    /**
     * Strip the " " of the ssid
     *
     * @param s
     * @return
     */
    public static String stripQuotes(String s) {
        if (s == null) return null;
        int slen = s.length();
        // Needs at least two characters with a quote at each end, so a lone quote or an unbalanced
        // string is returned unchanged.
        if (slen > 1 && (s.charAt(0) == '\"') && s.charAt(slen - 1) == '\"') {
            s = s.substring(1, slen - 1);
        }

        return s;
    }

    /**
     * This method returns the collection of broadcast addresses on the current device.
     *
     * @return a ArrayList of IP addresses suitable for sending UDP broadcasts.
     */
    public static List<String> getBroadcastAddresses() {
        List<String> linkAddresses = new ArrayList<String>();
        try {
            // May return null when no interfaces exist, hence the check below.
            Enumeration<NetworkInterface> localInterfaces = NetworkInterface.getNetworkInterfaces();
            if (localInterfaces != null) {
                while (localInterfaces.hasMoreElements()) {
                    NetworkInterface localInterface = localInterfaces.nextElement();
                    for (InterfaceAddress interfaceAddress : localInterface.getInterfaceAddresses()) {
                        InetAddress inetAddress = interfaceAddress.getAddress();
                        // Only non-loopback IPv4 addresses are used, since IPv6 has no broadcast
                        // address.
                        if (null != inetAddress &&
                                inetAddress instanceof Inet4Address &&
                                !inetAddress.isLoopbackAddress()) {
                            // getBroadcast is null for interfaces without a broadcast address,
                            // such as point-to-point links.
                            InetAddress broadcast = interfaceAddress.getBroadcast();
                            if (broadcast != null) {
                                linkAddresses.add(broadcast.getHostAddress());
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty list, not null, when nothing is found or enumeration fails.
        return linkAddresses;
    }

    /**
     * 获取网络类型
     *
     * @param context 应用上下文对象context
     * @return 0：没有网络 1：WIFI网络 2：其它网络
     */
    public static int getNetworkType(Context context) {
        // Starts at 0 (no network), so every early return below reports no network.
        int netType = 0;
        if (context == null) {
            return netType;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        boolean available = networkInfo.isAvailable();
        if (!available) {
            return netType;
        }
        boolean connected = networkInfo.isConnected();
        // A network that is available but not yet connected still gives 0.
        if (connected) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                // Only TYPE_WIFI maps to 1; mobile, ethernet and any other type give 2.
                netType = 1;
            } else {
                netType = 2;
            }
        }
        return netType;
    }

    /**
     * 当前wifi是否已连接
     *
     * @param context 应用上下文对象context
     * @return true 已连接 false 未连接
     */
    public static boolean isWifiConnected(Context context) {
        // Based on the active network, so Wi-Fi that is associated but not active counts as not
        // connected.
        return (getNetworkType(context) == 1);
    }

    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The int holds the first octet in its lowest byte: 0x0101A8C0 formats as 192.168.1.1.
        int i = wifiInfo.getIpAddress();
        return String.format("%d.%d.%d.%d", (i & 0xff), (i >> 8 & 0xff), (i >> 16 & 0xff), (i >> 24 & 0xff));
    }

    /**
     * 获取广播地址
     *
     * @param mAppContext
     * @return
     */
    public static String getBroadcastIp2(Context mAppContext) {
        WifiManager wifiManager = (WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        if (dhcp == null) {
            LogUtil.warn(TAG, "getBroadcastIp()-dhcp is null.");
            return null;
        }
        // 广播地址 = (IP & 子网掩码) | ~子网掩码
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            // Reads the lowest byte first, matching the int layout, so quads[0] is the first
            // octet.
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        String broadcastIp;
        try {
            broadcastIp = InetAddress.getByAddress(quads).getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the limited broadcast address if building the address fails.
            broadcastIp = "255.255.255.255";
        }
        return broadcastIp;
    }
}
