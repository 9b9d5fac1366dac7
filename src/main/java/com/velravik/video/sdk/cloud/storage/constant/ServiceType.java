/*
 * Kinds of cloud service package with integer codes 0 to 4, where ALL takes 0, plus a reverse
 * lookup.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 云服务套餐类型
 */
public enum ServiceType {
    ALL(0),
    PERSONAL_CLOUD_STORAGE(1),
    PUSH(2),
    DOORBELL(3),
    IPCAM(4);

    private final int num;

    ServiceType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * An unknown number gives null.
     */
    public static ServiceType getType(int num) {
        // getType(3) gives DOORBELL; a code of 5 or more gives null.
        for (ServiceType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
