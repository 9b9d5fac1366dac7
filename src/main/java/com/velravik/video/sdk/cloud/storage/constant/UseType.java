/*
 * Whether a cloud service is bound to a device, coded 0 for unused and 1 for used, with a reverse
 * lookup.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 云服务是否已绑定到设备
 */
public enum UseType {
    UNUSED(0),
    USED(1);

    private final int num;

    UseType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * An unknown number gives null.
     */
    public static UseType getType(int num) {
        // Any code other than 0 or 1 gives null.
        for (UseType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
