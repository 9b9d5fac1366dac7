/*
 * Maps record-action codes to constants, with CLOSE as 0 and OPEN as 1. getAction gives the code
 * that is sent, and getRecordAction decodes a received one.
 */
package com.velravik.video.sdk.device.extend.dv;

/**
 * 记录动作
 */
public enum RecordAction {

    CLOSE(0),
    OPEN(1);

    private int actionValue;

    RecordAction(int actionValue) {
        this.actionValue = actionValue;
    }

    public int getAction() {
        return actionValue;
    }

    /**
     * Checks each constant in turn. Any other code, such as -1 or 2, throws
     * IllegalArgumentException.
     */
    public static RecordAction getRecordAction(int actionValue) {
        if (CLOSE.actionValue == actionValue) {
            return CLOSE;
        } else if (OPEN.actionValue == actionValue) {
            return OPEN;
        } else {
            throw new IllegalArgumentException("Not support record action value");
        }
    }
}
