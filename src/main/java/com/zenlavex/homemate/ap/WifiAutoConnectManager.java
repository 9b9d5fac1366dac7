/*
 * Joins a Wi-Fi network through WifiManager on a background thread. connect starts a
 * ConnectRunnable that turns Wi-Fi on and waits while it is still enabling. It then either enables
 * a saved configuration whose SSID matches, or builds a new one for the given security type, adds
 * it and reconnects. createConfiguration fills a WifiConfiguration for open, WEP or WPA networks.
 * The static helpers decide whether a WEP password is used raw as hex or wrapped in quotes.
 */
package com.zenlavex.homemate.ap;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class WifiAutoConnectManager {
    private static final String TAG = WifiAutoConnectManager.class.getSimpleName();
    WifiManager wifiManager;

    /**
     * WIFICIPHER_INVALID has no branch in createConfiguration, so it gives a configuration with
     * only the SSID set.
     */
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    public WifiAutoConnectManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * Returns at once, and no result reaches the caller. The outcome is only logged.
     */
    public void connect(String ssid, String password, WifiCipherType type) {
        Thread thread = new Thread(new ConnectRunnable(ssid, password, type));
        thread.start();
    }

    class ConnectRunnable implements Runnable {
        private String ssid;

        private String password;

        private WifiCipherType wifiCipherType;

        public ConnectRunnable(String ssid, String password, WifiCipherType wifiCipherType) {
            this.ssid = ssid;
            this.password = password;
            this.wifiCipherType = wifiCipherType;
        }

        @Override
        public void run() {
            enableWifi();
            // Polls every 100 ms while the state is ENABLING. If enabling failed or had already
            // finished, the loop ends at once. An interrupt is logged and the wait goes on.
            while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    Log.e(TAG, ie.toString());
                }
            }


            // A saved network is reused whenever its SSID matches, and the given password and type
            // are then ignored.
            WifiConfiguration tempConfig = findConfiguredNetwork(ssid);
            if (tempConfig != null) {
                // The second argument true disables the other saved networks, so the device moves
                // to this one.
                boolean enableNetwork = wifiManager.enableNetwork(tempConfig.networkId, true);
                Log.d(TAG, "enableNetwork status enable=" + enableNetwork);
            } else {
                WifiConfiguration wifiConfig = createConfiguration(ssid, password, wifiCipherType);
                if (wifiConfig == null) {
                    Log.d(TAG, "wifiConfig is null!");
                    return;
                }
                // addNetwork returns the id of the new entry, which is then enabled with the
                // others disabled.
                int netId = wifiManager.addNetwork(wifiConfig);
                boolean enableNetwork = wifiManager.enableNetwork(netId, true);
                Log.d(TAG, "enableNetwork status enable=" + enableNetwork);
                // reconnect is called only on the new-configuration path.
                boolean connected = wifiManager.reconnect();
                Log.d(TAG, "enableNetwork connected=" + connected);
            }


        }
    }

    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        // getConfiguredNetworks can return null, and that is treated as no match.
        if (configuredNetworks == null) {
            return null;
        }
        for (WifiConfiguration existingConfig : configuredNetworks) {
            // Saved SSIDs are stored in double quotes, so the ssid Home is compared as "Home" with
            // the quotes included.
            if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    private WifiConfiguration createConfiguration(String SSID, String Password,
                                                  WifiCipherType type) {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        // Clears every bit set so that only the bits chosen below are set.
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();
        // Wraps the SSID in double quotes, the same form that findConfiguredNetwork matches.
        wifiConfiguration.SSID = "\"" + SSID + "\"";

        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (type == WifiCipherType.WIFICIPHER_WEP) {
            // An empty WEP password leaves key 0 unset.
            if (!TextUtils.isEmpty(Password)) {
                if (isValidWepKey(Password)) {
                    // For example, 0123456789 is 10 hex characters and is stored raw. The password
                    // secret fails the length check and is stored in quotes.
                    wifiConfiguration.wepKeys[0] = Password;
                } else {
                    wifiConfiguration.wepKeys[0] = "\"" + Password + "\"";
                }
            }
            wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfiguration.wepTxKeyIndex = 0;
        }
        if (type == WifiCipherType.WIFICIPHER_WPA) {
            // The passphrase is quoted. Both TKIP and CCMP are allowed as group and pairwise
            // ciphers, and hiddenSSID is set as well.
            wifiConfiguration.preSharedKey = "\"" + Password + "\"";
            wifiConfiguration.hiddenSSID = true;
            wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
        }
        return wifiConfiguration;
    }

    /**
     * The result of setWifiEnabled is returned, but run ignores it and relies on the wait loop.
     */
    private boolean enableWifi() {
        if (!wifiManager.isWifiEnabled()) {
            return wifiManager.setWifiEnabled(true);
        }
        return true;
    }

    // 十六进制WEP密钥的长度为10、26或58
    private static boolean isValidWepKey(String key) {
        int len = key.length();
        if (len == 10 || len == 26 || len == 58) {
            return isHexKey(key);
        }
        return false;
    }

    /**
     * Checks every character from the last to the first. For example, 12345678ZZ has length 10 but
     * fails at the Z. Callers only pass keys of length 10, 26 or 58, so an empty string never
     * reaches it.
     */
    private static boolean isHexKey(String key) {
        for (int i = key.length() - 1; i >= 0; i--) {
            char c = key.charAt(i);
            if (!(c >= '0' && c <= '9') && !(c >= 'A' && c <= 'F') && !(c >= 'a' && c <= 'f')) {
                return false;
            }
        }
        return true;
    }
}
