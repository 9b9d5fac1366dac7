/*
 * Whether a service is open, coded 0 and 1, with getType mapping a code back to its state.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 服务开通状态
 */
public enum ServiceState {
    NOT_OPEN(0),
    OPEN(1);

    private final int num;

    ServiceState(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * An unknown number gives null.
     */
    public static ServiceState getType(int num) {
        // An unmapped code such as 2 gives null, not NOT_OPEN.
        for (ServiceState value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
