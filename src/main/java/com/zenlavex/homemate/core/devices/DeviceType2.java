/*
 * Turns a numeric device type code into a readable label for logs, always followed by the code in
 * brackets; any code missing from the switch keeps "Unknown", so 99 gives "Unknown[99]".
 */
package com.zenlavex.homemate.core.devices;

public class DeviceType2 {

    public static String getTypeName(int type) {
        String typeName = "Unknown";
        switch (type) {
            case 0:
                typeName = "Zigbee Device";
                break;
            case 1:
                typeName = "WiFi Device";
                break;
            case 2:
                typeName = "Vicenter 300";
                break;
            case 3:
                typeName = "Minhub";
                break;
            case 4:
                typeName = "MixpadHost";
                break;
            case 257:
                typeName = "AlarmHost";
                break;
        }
        return typeName + "[" + type + "]";
    }
}
