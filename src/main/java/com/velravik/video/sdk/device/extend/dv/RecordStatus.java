/*
 * Maps recording-state codes to constants, with IDEL as 0 and RECORDING as 1. getStatus and
 * getRecordStatus convert between a constant and its code in each direction.
 */
package com.velravik.video.sdk.device.extend.dv;

/**
 * 录制状态
 */
public enum RecordStatus {

    IDEL(0),
    RECORDING(1);

    private int statusValue;

    RecordStatus(int statusValue) {
        this.statusValue = statusValue;
    }

    public int getStatus() {
        return statusValue;
    }

    /**
     * Checks each constant in turn. Values other than 0 and 1 throw IllegalArgumentException
     * rather than returning a fallback.
     */
    public static RecordStatus getRecordStatus(int statusValue) {
        if (IDEL.statusValue == statusValue) {
            return IDEL;
        } else if (RECORDING.statusValue == statusValue) {
            return RECORDING;
        } else {
            throw new IllegalArgumentException("Not support status value");
        }
    }
}
