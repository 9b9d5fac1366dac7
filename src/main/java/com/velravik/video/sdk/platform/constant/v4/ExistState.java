/*
 * Report state of an attached device: absent 0, present 1, present but not yet reported 2.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 依附设备的上报线状态
 */

public enum ExistState {

    /** 不存在  */
    NO_EXIST(0),

    /** 存在  */
    EXIST(1),

    /** 存在未上报  */
    EXIST_UN_REPORT(2);

    private int num;


    ExistState(int num){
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
    public static ExistState getType(int num) {
        // Codes outside 0 to 2 return null.
        return num == NO_EXIST.num ? NO_EXIST : (num == EXIST.num ? EXIST : (num == EXIST_UN_REPORT.num ? EXIST_UN_REPORT :null));
    }
}
