/*
 * Maps a power-source code to EXTERNAL_POWER (1), BATTERY (2) or SOLAR_ENERGY (3).
 * getPowerSituation checks them in that order and returns null when none match.
 */
package com.velravik.video.sdk.platform.device.superdevice.constant;

/**
 * 电源情况
 */
public enum PowerSituation {
    EXTERNAL_POWER(1),
    BATTERY(2),
    SOLAR_ENERGY(3);
    private int value;

    PowerSituation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PowerSituation getPowerSituation(int value) {
        return value == EXTERNAL_POWER.value ? EXTERNAL_POWER : value == BATTERY.value ? BATTERY : value == SOLAR_ENERGY.value?SOLAR_ENERGY:null;
    }
}
