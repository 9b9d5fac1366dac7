/*
 * Wraps the system WifiManager to find a device's access point and join networks.
 * findSsidContaining scans for an SSID containing given text. getCurrentSsid and isInApNetwork
 * judge from the current SSID and DHCP gateway whether the phone is on such an access point, and
 * isCurrentNetworkOpen checks the saved configuration of the current network. connectWifi builds a
 * configuration through createConfiguration, which reuses a saved one found by
 * getConfiguredNetwork, then adds it and switches to it. connectOpenNetwork hands open networks to
 * WifiAutoConnectManager instead. SSIDs are compared without surrounding quotes and stored with
 * them.
 */
package com.zenlavex.homemate.ap;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

public class WifiHelper {

    private static final String TAG = WifiHelper.class.getSimpleName();
    private WifiManager wifiManager;
    /**
     * Used only by connectOpenNetwork.
     */
    private WifiAutoConnectManager autoConnectManager;

    public WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        autoConnectManager = new WifiAutoConnectManager(wifiManager);
    }

    /**
     * 扫描热点，返回包含前缀的热点
     *
     * @param prefix 热点前缀
     * @return 找到的ssid，扫描结果为空时返回"empty"，否则返回空字符串
     */
    public String findSsidContaining(String prefix) {
        // Results fall into three kinds. The method returns the first matching SSID, or "empty"
        // when there is nothing to search. It returns "" for a null prefix, a rejected scan
        // request or no match. startScan only requests a scan, so getScanResults returns whatever
        // results the system holds at that moment.
        if (prefix == null) {
            return "";
        }
        if (wifiManager == null || !wifiManager.startScan()) {
            Log.e(TAG, "scan fail");
            return "";
        }
        List<ScanResult> resultList = wifiManager.getScanResults();
        if (resultList == null || resultList.isEmpty()) {
            return "empty";
        }
        // A single result with an all-zero BSSID is logged as a result under disabled location
        // permission and reported as "empty".
        if (resultList.size() == 1 && "00:00:00:00:00:00".equals(resultList.get(0).BSSID)) {
            AppLogger.getCommLogger().warn("禁用定位权限扫描结果");
            return "empty";
        }
        for (ScanResult r : resultList) {
            String ssid = r.SSID;
            if (ssid == null) {
                continue;
            }
            AppLogger.getSmagretLogger().debug("ssid:" + ssid);
            ssid = DataCodec.stripQuotes(ssid);
            // contains, so the text may appear anywhere in the SSID; the first match in list order
            // wins.
            if (ssid.contains(prefix)) {
                return ssid;
            }
        }
        return "";
    }

    public boolean isCurrentNetworkOpen() {
        boolean availible = false;
        // True only when a saved entry has the current SSID and the same network id, allows none
        // of WPA_PSK, WPA_EAP or IEEE8021X, and has no WEP key 0. If there is no saved list or no
        // matching entry, the result is false.
        List<WifiConfiguration> mWifiConfiguration = wifiManager.getConfiguredNetworks();
        if (mWifiConfiguration == null) {
            return false;
        }
        WifiInfo info = getCurrentWifiInfo();
        String ssid = DataCodec.stripQuotes(info.getSSID());
        for (WifiConfiguration configuration : mWifiConfiguration) {
            if (!ssid.equals(DataCodec.stripQuotes(configuration.SSID))) {
                continue;
            }
            if (info.getNetworkId() == configuration.networkId) {
                if (!configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                        && !configuration.allowedKeyManagement
                        .get(WifiConfiguration.KeyMgmt.WPA_EAP)
                        && !configuration.allowedKeyManagement
                        .get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                    availible = configuration.wepKeys[0] == null;
                }
                // Stops at the first entry with the same id, whether it proved open or not.
                break;
            }
        }
        return availible;
    }

    public void connectOpenNetwork(String ssid) {
        AppLogger.getDevLoggerL().info("ssid=" + ssid);
        if (autoConnectManager == null) {
            return;
        }
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        // Passes an empty password with the no-password cipher type. A null or empty SSID does
        // nothing.
        autoConnectManager.connect(ssid, "", WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS);
    }

    /**
     * 根据networkId连接wifi
     *
     * @param networkId networkId
     * @return boolean
     */
    public boolean enableNetworkById(int networkId) {
        AppLogger.getSmagretLogger().debug("networkId:" + networkId);
        // Passing true to enableNetwork also disables the other saved networks. reconnect is tried
        // only when enabling succeeds, and its result is returned.
        if (wifiManager.enableNetwork(networkId, true)) {
            return wifiManager.reconnect();
        }
        return false;
    }

    /**
     * 获得安全验证类型
     * getSecurityType
     *
     * @param wifiItem the item of scan wifi
     * @return NONE,WPA,WEP
     */
    public String getSecurityType(EntityWifi wifiItem) {
        String authAlgorithm = wifiItem.getAuth();
        String encryptType = wifiItem.getEnc();
        // Examples: auth OPEN with enc NONE, or both null, give "NONE". Auth containing WPA, or
        // null auth with another enc, give "WPA". Any other auth, e.g. SHARED, gives "WEP".
        if ((authAlgorithm == null || authAlgorithm.equals("OPEN"))
                && (encryptType == null || encryptType.equals("NONE"))) {
            return "NONE";
        } else if (authAlgorithm == null || authAlgorithm.contains("WPA")) {
            return "WPA";
        } else {
            return "WEP";
        }
    }

    /**
     * @param ssid     the "ssid" parameter of the result of bind
     * @param password the "pswd" parameter of the result of bind
     * @param type     type
     */
    public void connectWifi(String ssid, String password, String type) {
        // type must be "NONE", "WEP" or "WPA" for security to be set; any other value gives a
        // configuration holding only the SSID.
        WifiConfiguration config = createConfiguration(ssid, password, type);

        int netId = wifiManager.addNetwork(config);

        AppLogger.getCommLogger().debug("SSID:" + ssid + ",netID:" + netId);

        //禁用所有已配置的网络
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        // All saved networks, the one just added included, are disabled. Then only netId is
        // enabled with true, so the phone does not fall back to another saved network.
        if (!CollectionUtil.isEmpty(configuredNetworks)) {
            for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                wifiManager.disableNetwork(wifiConfiguration.networkId);
            }
        }

        // Failures are only logged; the method returns nothing, so callers cannot see the outcome.
        boolean isConnectSuc = wifiManager.enableNetwork(netId, true);
        if (isConnectSuc) {
            if (!wifiManager.reconnect()) {
                AppLogger.getCommLogger().warn("Fail to connect wifi " + config);
            }
        } else {
            AppLogger.getCommLogger().warn("Fail to enable network " + config);
        }
    }

    /*
     * 根据安全类型创建WifiConfiguration，已保存过该ssid时直接返回已保存的配置
     */
    private WifiConfiguration createConfiguration(String ssid, String password, String type) {
        AppLogger.getSmagretLogger().debug("SSID:" + ssid + " password:******" + " type:" + type);
        WifiConfiguration wificonfig = new WifiConfiguration();
        wificonfig.allowedAuthAlgorithms.clear();
        wificonfig.allowedGroupCiphers.clear();
        wificonfig.allowedKeyManagement.clear();
        wificonfig.allowedPairwiseCiphers.clear();
        wificonfig.allowedProtocols.clear();
        // WifiConfiguration.SSID expects text SSIDs in double quotes.
        wificonfig.SSID = DataCodec.addQuotes(ssid);
        WifiConfiguration tempConfig = this.getConfiguredNetwork(ssid);
        // A saved network with the same SSID is returned as it is, so the password and type passed
        // in are ignored for it.
        if (null != tempConfig) {
            return tempConfig;
        } else {
            if (type.equals("NONE")) {
                // Open network: no key management and an empty quoted WEP key.
                wificonfig.wepKeys[0] = "\"\"";
                wificonfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wificonfig.wepTxKeyIndex = 0;
            } else if (type.equals("WEP")) {
                // WEP: the quoted password becomes WEP key 0 with shared-key authentication.
                // hiddenSSID makes the phone probe for the SSID even when it is not broadcast.
                wificonfig.hiddenSSID = true;
                wificonfig.wepKeys[0] = DataCodec.addQuotes(password);
                wificonfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                wificonfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wificonfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wificonfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                wificonfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                wificonfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wificonfig.wepTxKeyIndex = 0;
            } else if (type.equals("WPA")) {
                // WPA: the quoted password becomes the pre-shared key, with TKIP and CCMP allowed
                // as ciphers.
                wificonfig.preSharedKey = DataCodec.addQuotes(password);
                wificonfig.hiddenSSID = true;
                wificonfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wificonfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wificonfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wificonfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wificonfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wificonfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wificonfig.status = WifiConfiguration.Status.ENABLED;
            }
        }
        return wificonfig;
    }

    public WifiConfiguration getConfiguredNetwork(String SSID) {
        WifiConfiguration returnValue = null;
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return null;
        }
        for (WifiConfiguration wifiConfiguration : configuredNetworks) {
            // Saved SSIDs are quoted, so the argument is quoted before comparing, e.g. Home
            // matches "Home".
            if (wifiConfiguration.SSID.equals(DataCodec.addQuotes(SSID))) {
                returnValue = wifiConfiguration;
                break;
            }
        }
        return returnValue;
    }

    /**
     * 获取连接的wifi名
     *
     * @return String
     */
    public String getCurrentSsid() {
        // Returns "" when not associated (null or all-zero BSSID) and null when there is no
        // WifiInfo. Otherwise it returns the SSID without quotes.
        String ssid = "";
        WifiInfo wifiInfo = getCurrentWifiInfo();
        if (wifiInfo != null) {
            String bssid = wifiInfo.getBSSID();
            if (bssid == null || bssid.equals("00:00:00:00:00:00")) {
                return ssid;
            }
            ssid = DataCodec.stripQuotes(wifiInfo.getSSID());
            AppLogger.getSmagretLogger().debug("ssid:" + ssid);
        } else {
            ssid = null;
        }
        return ssid;
    }

    public boolean isInApNetwork(String apPrefix) {
        boolean isInApNetwork = false;
        String apSsid = getCurrentSsid();
        // An empty SSID also passes, so a phone that cannot read its SSID is judged by the gateway
        // alone. Otherwise the SSID must contain apPrefix.
        if (TextUtils.isEmpty(apSsid) || apSsid.contains(apPrefix)) {
            String dhcpIp = getGatewayIp();
            if (dhcpIp != null && !dhcpIp.equals("0.0.0.0")) {
                isInApNetwork = dhcpIp.startsWith("172.31.254") || dhcpIp.startsWith("192.168.5") || dhcpIp.startsWith("192.168.2");
            }
        }

        return isInApNetwork;
    }

    public WifiInfo getCurrentWifiInfo() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        AppLogger.getSmagretLogger().debug("wifiInfo:" + wifiInfo);
        return wifiInfo;
    }

    public String getGatewayIp() {
        String dhcpIp = null;
        DhcpInfo dhcpInfo = getDhcpInfo();
        if (dhcpInfo != null) {
            // DhcpInfo.gateway is an int, and Formatter.formatIpAddress turns it into dotted form
            // such as 192.168.5.1.
            dhcpIp = Formatter.formatIpAddress(dhcpInfo.gateway);
            AppLogger.getSmagretLogger().debug("dhcpIp:" + dhcpIp);
        }
        return dhcpIp;
    }

    public DhcpInfo getDhcpInfo() {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        AppLogger.getSmagretLogger().debug("dhcpInfo:" + dhcpInfo);
        return dhcpInfo;
    }
}
