/*
 * Maps cloud-recording type codes 0 to 4 to constants and back; the lookup compares against getNum
 * of each constant in declaration order.
 */
package com.velravik.video.sdk.platform.constant;

public enum CloudRecordType {
    /**
     *计划录像
     */
    PLAN(0),

    /**
     *周边报警录像
     */
    ALARM_COVER(1),

    /**
     *移动报警录像
     */
    ALARM_MOTION(2),

    /**
     *红外报警录像
     */
    ALARM_UD_1(3),

    /**
     *自定义报警录像
     */
    ALARM_UD_2(4);

    private int num;

    CloudRecordType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Returns null for any code outside 0 to 4, so a value such as 5 or -1 must be handled by the
     * caller.
     */
    public static CloudRecordType getCloudRecordType(int num) {
        if (num == PLAN.getNum()) {
            return PLAN;
        } else if (num == ALARM_COVER.getNum()) {
            return ALARM_COVER;
        } else if (num == ALARM_MOTION.getNum()) {
            return ALARM_MOTION;
        }else if (num == ALARM_UD_1.getNum()) {
            return ALARM_UD_1;
        }else if (num == ALARM_UD_2.getNum()) {
            return ALARM_UD_2;
        } else {
            return null;
        }
    }
}
