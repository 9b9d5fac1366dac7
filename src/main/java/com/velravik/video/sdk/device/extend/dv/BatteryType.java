/*
 * Maps power-source codes to constants, with POWER as 0 and BATTREY as 1. getType and
 * getBatteryType convert between a constant and its code in each direction.
 */
package com.velravik.video.sdk.device.extend.dv;

/**
 * 电池类型, 外部供电或者电池供电.
 */
public enum BatteryType {

    POWER(0),
    BATTREY(1);

    private int typeValue;

    BatteryType(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getType() {
        return typeValue;
    }

    /**
     * Checks each constant in turn. Any other code, such as 2, throws IllegalArgumentException and
     * never returns null.
     */
    public static BatteryType getBatteryType(int typeValue) {
        if (POWER.typeValue == typeValue) {
            return POWER;
        } else if (BATTREY.typeValue == typeValue) {
            return BATTREY;
        } else {
            throw new IllegalArgumentException("Not support type value");
        }
    }
}
