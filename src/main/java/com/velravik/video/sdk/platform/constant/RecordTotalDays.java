/*
 * Lists the supported recording retention periods, where each constant's code equals its number of
 * days, and converts between day counts and constants.
 */
package com.velravik.video.sdk.platform.constant;

public enum RecordTotalDays {
    /**七天*/
    DAYS_7(7),
    /**十五天*/
    DAYS_15(15),
    /**三十天*/
    DAYS_30(30),
    /**六十天*/
    DAYS_60(60),
    /**九十天*/
    DAYS_90(90),
    /**一百二十天*/
    DAYS_120(120),
    /**一百五十天*/
    DAYS_150(150),
    /**一百八十天*/
    DAYS_180(180),
    /**三百六十天*/
    DAYS_360(360);

    private int num;
    RecordTotalDays(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Only the nine listed day counts match. A value between them, such as 10 or 45, is not
     * rounded to a neighbour but returns null, as do 0 and any count above 360.
     */
    public static RecordTotalDays getRecordTotalDays(int num) {
        if (num == DAYS_7.getNum()) {
            return DAYS_7;
        } else if (num == DAYS_15.getNum()) {
            return DAYS_15;
        } else if (num == DAYS_30.getNum()) {
            return DAYS_30;
        }else if (num == DAYS_60.getNum()) {
            return DAYS_60;
        }else if (num == DAYS_90.getNum()) {
            return DAYS_90;
        }else if (num == DAYS_120.getNum()) {
            return DAYS_120;
        }else if (num == DAYS_150.getNum()) {
            return DAYS_150;
        }else if (num == DAYS_180.getNum()) {
            return DAYS_180;
        }else if (num == DAYS_360.getNum()) {
            return DAYS_360;
        } else {
            return null;
        }
    }
}
