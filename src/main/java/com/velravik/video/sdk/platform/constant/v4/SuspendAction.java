/*
 * Suspend actions, with UNSLEEP as 0 and SLEEP as 1. getValue and getType convert between code and
 * constant.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 休眠事件▪状态
 */

public enum SuspendAction {

    /** 取消休眠 */
    UNSLEEP(0),

    /** 开启休眠  */
    SLEEP(1);


    private int num;


    SuspendAction(int num){
        this.num = num;
    }


    public int getValue() {
        return num;
    }

    /**
     * 获取该字段对应的枚举类型
     * @param num
     * @return
     */
    public static SuspendAction getType(int num) {
        // Values other than 0 and 1 return null.
        return num == UNSLEEP.num ? UNSLEEP : (num == SLEEP.num ? SLEEP : null);
    }
}
