/*
 * Enumerates the two BLE modes, NORMAL and OTA, passed to frame handling.
 */
package com.zenlavex.homemate.ble.constant;

public enum BleMode {
    NORMAL,
    OTA
}
