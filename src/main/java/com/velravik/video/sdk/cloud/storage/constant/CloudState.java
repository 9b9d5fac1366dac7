/*
 * Cloud storage state of a device channel, coded 0 to 2, with a reverse lookup from the code.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 设备通道的云存储开通状态
 */
public enum CloudState {
    NOT_OPEN(0),
    OPENED(1),
    NOT_SUPPERT(2);

    private final int num;

    CloudState(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * An unknown number gives null.
     */
    public static CloudState getCloudState(int num) {
        // Scans values(), so getCloudState(1) gives OPENED and getCloudState(5) gives null.
        for (CloudState value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
