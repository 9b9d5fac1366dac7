/*
 * Favourite action sent for a device: cancel 0 and collect 1. getValue and getType convert between
 * code and constant.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 设备收藏动作
 */

public enum CollectAction {

    /** 取消收藏  */
    CANCEL(0),

    /** 收藏  */
    COLLECT(1);

    private int num;


    CollectAction(int num){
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
    public static CollectAction getType(int num) {
        // Codes other than 0 and 1 give null.
        return num == CANCEL.num?CANCEL:(num == COLLECT.num?COLLECT:null);
    }
}
