/*
 * Storage locations for cloud data with integer codes starting at 2, plus a reverse lookup.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 云存储的存储位置
 */
public enum SaveSite {
    HUAWEI(2),
    S3(3),
    GOOGLE(4),
    ALIYUN(5);

    private final int num;

    SaveSite(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * An unknown number gives null.
     */
    public static SaveSite getType(int num) {
        // getType(0) and getType(1) both give null, because no site uses those codes.
        for (SaveSite value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
