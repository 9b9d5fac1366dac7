/*
 * Saves a sensor unit string per signed-in user via prefixedKey.
 */
package com.zenlavex.homemate.prefs;

public class SensorUnitPrefs extends PrefsHelper {

    /**
     * 设置传感器的单位
     */
    public static void setSensorUnit(String value) {
        setString(prefixedKey("sensor_unit"), value);
    }

    public static String getSensorUnit(String def) {
        return getString3(prefixedKey("sensor_unit"), def);
    }

    /**
     * The key argument serves as the default. With nothing stored, isSensorUnit("C", "c") compares
     * "C" with "c" ignoring case and returns true.
     */
    public static boolean isSensorUnit(String key, String value) {
        return getSensorUnit(key).equalsIgnoreCase(value);
    }
}
