/*
 * Result of modifying an object, with 0 for success and 1 for failure, plus a reverse lookup.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 对象修改结果
 */
public enum ModifyState {
    MODIFY_SUCCESS(0),
    MODIFY_FAILED(1);

    private final int num;

    ModifyState(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * An unknown number gives null.
     */
    public static ModifyState getModifyState(int num) {
        // Callers that switch on the result must check for null first, because a switch on a null
        // enum throws.
        for (ModifyState value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
