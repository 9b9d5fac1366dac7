/*
 * Gson sets each field by key name. A missing rssi reads as 0 and missing strings as null, so
 * callers check ssid, auth and enc before use.
 */
package com.zenlavex.homemate.ap;

import java.io.Serializable;

/**
 * Reply (parsed by Gson) to the WiFi scan (command 80): a network's authentication and encryption.
 */
public class EntityWifi implements Serializable {
    int cmd;
    String ssid;
    int rssi;
    String auth;
    String enc;

    public String getAuth() {
        return auth;
    }

    public String getEnc() {
        return enc;
    }

    public String getSsid() {
        return ssid;
    }

    public int getRssi() {
        return rssi;
    }
}
