/*
 * Maps signal codes to constants, with WIFI as 0 and CELLULAR_DATA as 1. getType and getSignalType
 * convert in each direction.
 */
package com.velravik.video.sdk.device.extend.dv;

/**
 * 信号类型
 */
public enum SignalType {

    WIFI(0),
    CELLULAR_DATA(1);

    private int typeValue;

    SignalType(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getType() {
        return typeValue;
    }

    /**
     * Checks each constant in turn. Any other code, such as 3, throws IllegalArgumentException.
     */
    public static SignalType getSignalType(int typeValue) {
        if (WIFI.typeValue == typeValue) {
            return WIFI;
        } else if (CELLULAR_DATA.typeValue == typeValue) {
            return CELLULAR_DATA;
        } else {
            throw new IllegalArgumentException("Not support type value");
        }
    }
}
