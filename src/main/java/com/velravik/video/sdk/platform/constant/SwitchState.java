/*
 * On/off switch with codes 0 and 1. getSwitchState resolves a code and returns null for any other
 * value, such as 2.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 开关状态▪打开或关闭
 */
public enum SwitchState {

    OFF(0),//关闭
    ON(1);//打开

    private int num;

    SwitchState(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public static SwitchState getSwitchState(int num) {
        if (num == OFF.num) {
            return OFF;
        } else if (num == ON.num) {
            return ON;
        } else {
            return null;
        }
    }
}
