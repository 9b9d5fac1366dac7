/*
 * How a service package records, by plan or by alarm, coded 1 and 2, with getType for the reverse
 * mapping.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 套餐的录像方式
 */
public enum ServiceRecordType {
    PLAN_RECORD(1),
    ALARM_RECORD(2);

    private final int num;

    ServiceRecordType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * An unknown number gives null.
     */
    public static ServiceRecordType getType(int num) {
        // Codes start at 1, so getType(0) gives null.
        for (ServiceRecordType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
