/*
 * Order payment state, coded 0 for unpaid and 1 for paid, with getType mapping a code back.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 订单支付状态
 */
public enum PayState {
    NOT_PAID(0),
    PAID(1);

    private final int num;

    PayState(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * An unknown number gives null.
     */
    public static PayState getType(int num) {
        // Any code other than 0 or 1 gives null, not NOT_PAID.
        for (PayState value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
