/*
 * Maps recording kinds, 1 for alarm and 2 for non-alarm, to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

public enum RecordType {
    /**
     *报警录像
     */
    ALARM(1),

    /**
     *无报警录像
     */
    PLAN(2);

    private int num;

    RecordType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Codes other than 1 or 2 return null.
     */
    public static RecordType getRecordType(int num) {
        if (num == ALARM.getNum()) {
            return ALARM;
        } else if (num == PLAN.getNum()) {
            return PLAN;
        }else {
            return null;
        }
    }
}
