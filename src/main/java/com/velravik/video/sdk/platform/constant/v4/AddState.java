/*
 * Whether the current user has added a device: not added 0, added by me 1, or added by someone
 * else and only shared to me 2. getValue and getType convert between code and constant.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 该设备是否我已加入的设备
 */

public enum AddState {

    /** 未添加  */
    NO_ADDED(0),

    /** 我添加的  */
    ADDED_BY_ME(1),

    /** 他人添加，  我只是被分享*/
    ADDED_BY_OTHER(2);

    private int num;


    AddState(int num){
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
    public static AddState getType(int num) {
        // Codes other than 0, 1 and 2 yield null.
        return num == NO_ADDED.num?NO_ADDED:(num == ADDED_BY_ME.num?ADDED_BY_ME:(num == ADDED_BY_OTHER.num?ADDED_BY_OTHER:null));
    }
}
