/*
 * Current work state of a setting: off 0, on 1, offline 2.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 当前 设置状态▪工作状态
 */
public enum WorkState {

    OFF(0),//关闭
    ON(1),//打开
    OFFLINE(2);//离线

    private int num;

    WorkState(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Checks 0, 1 and 2 in turn; any other number, such as 3, returns null.
     */
    public static WorkState getWorkState(int num) {
        if (num == OFF.num) {
            return OFF;
        } else if (num == ON.num) {
            return ON;
        } else if (num == OFFLINE.num) {
            return OFFLINE;
        } else {
            return null;
        }
    }
}
