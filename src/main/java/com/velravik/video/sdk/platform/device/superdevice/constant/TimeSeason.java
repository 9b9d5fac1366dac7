/*
 * Maps a daylight-saving code to NONE (0), SUMMER (1) or WINTER (2). getTimeSeason returns null
 * for out-of-range codes, so callers must handle null.
 */
package com.velravik.video.sdk.platform.device.superdevice.constant;

public enum TimeSeason {
    NONE(0),
    /** 夏令时 */
    SUMMER(1),
    /** 冬令时 */
    WINTER(2);

    private int value;

    TimeSeason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
    
    public static TimeSeason getTimeSeason(int value){
        return value==NONE.value?NONE:value==SUMMER.value?SUMMER:value==WINTER.value?WINTER:null;
    }
}
