/*
 * Maps power source codes, 0 for mains and 1 for battery, to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

public enum PowerSupply {
    /** 0 - 市电供电 */
    CURRENT(0),
    /** 1 - 电池供电 */
    BATTERY(1);

    private int num;

    PowerSupply(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Any other code returns null rather than assuming a source.
     */
    public static PowerSupply getPowerSupply(int num) {
        if (CURRENT.num == num) {
            return CURRENT;
        } else if (BATTERY.num == num) {
            return BATTERY;
        } else {
            return null;
        }
    }
}
