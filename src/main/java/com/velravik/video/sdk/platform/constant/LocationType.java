/*
 * Target of a location setting, a home or a device, which getValue maps to 1 and 2.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 设置位置的对象类型
 */
public enum LocationType {
    /** 家庭 */
    HOME(1),
    /** 设备 */
    DEVICE(2);

    private int num;

    LocationType(int num) {
        this.num = num;
    }

    public int getValue() {
        return num;
    }
}
