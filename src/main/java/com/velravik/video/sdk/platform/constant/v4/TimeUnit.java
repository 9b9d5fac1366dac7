/*
 * Time units for a mute interval, with HOUR as 1 and DAY as 2.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 时间类型▪静音间隔
 */

public enum  TimeUnit {

    HOUR(1),

    DAY(2);

    private int value;


    TimeUnit(int value){
        this.value = value;
    }


    public int getValue() {
        return value;
    }

    /**
     * 获取该字段对应的枚举类型
     * @param value
     * @return
     */
    public TimeUnit getTimeUnit(int value) {
        return value == HOUR.value ? HOUR : (value == DAY.value ? DAY : null);
    }
}
