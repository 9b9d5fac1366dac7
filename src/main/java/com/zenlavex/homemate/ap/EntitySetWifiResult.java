/*
 * Gson fills cmd and result by key; result stays 0 when the reply omits it.
 */
package com.zenlavex.homemate.ap;

import java.io.Serializable;

/**
 * Reply (parsed by Gson) with the device's answer to setting its WiFi (command 81).
 */
public class EntitySetWifiResult implements Serializable {
    int cmd;
    int result;

    public int getResult() {
        return result;
    }
}
