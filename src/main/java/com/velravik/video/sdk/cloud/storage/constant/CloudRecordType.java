/*
 * Kinds of cloud recording with their integer codes, plus a lookup from a code back to its kind.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 云录像类型
 */
public enum CloudRecordType {
    PLAN(0),
    ALARM_COVER(1),
    ALARM_MOTION(2),
    ALARM_UD_1(3),
    ALARM_UD_2(4);

    private final int num;

    CloudRecordType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * An unknown number gives null.
     */
    public static CloudRecordType getCloudRecordType(int num) {
        // A linear scan of values(). getCloudRecordType(2) gives ALARM_MOTION and a code such as 7
        // gives null.
        for (CloudRecordType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
