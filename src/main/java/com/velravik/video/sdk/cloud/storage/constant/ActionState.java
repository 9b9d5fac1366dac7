/*
 * Bind and unbind actions with integer codes from getNum: 1 for bind, 0 for unbind.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 绑定/解绑动作
 */
public enum ActionState {
    BIND(1),
    UNBIND(0);

    private final int num;

    ActionState(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
