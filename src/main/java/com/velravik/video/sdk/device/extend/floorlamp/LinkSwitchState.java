/*
 * Maps link-switch codes to constants, with OPEN as 1 and CLOSE as 2. Unlike the other enums here,
 * 0 is not a valid code.
 */
package com.velravik.video.sdk.device.extend.floorlamp;

/**
 * 灯联动开关状态
 */
public enum LinkSwitchState {

    OPEN(1),
    CLOSE(2);

    private int stateValue;


    LinkSwitchState(int stateValue) {
        this.stateValue = stateValue;
    }

    public int getStateValue() {
        return stateValue;
    }

    /**
     * Checks each constant in turn. Codes other than 1 and 2, including 0, throw
     * IllegalArgumentException.
     */
    public static LinkSwitchState getLinkSwitchState(int stateValue) {
        if (OPEN.stateValue == stateValue) {
            return OPEN;
        } else if (CLOSE.stateValue == stateValue) {
            return CLOSE;
        } else {
            throw new IllegalArgumentException("Not support value");
        }
    }
}
