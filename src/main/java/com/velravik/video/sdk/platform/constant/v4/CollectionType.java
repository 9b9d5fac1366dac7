/*
 * Whether a device is currently a favourite: not collected 0, collected 1.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 设备收藏状态
 */

public enum CollectionType {

    /** 未收藏  */
    NOT_COLLECT(0),

    /** 收藏  */
    COLLECT(1);

    private int num;


    CollectionType(int num){
        this.num = num;
    }


    public int getNum() {
        return num;
    }

    /**
     * 获取该字段对应的枚举类型
     * @param num
     * @return
     */
    public static CollectionType getCollectionType(int num) {
        // Any code other than 0 or 1 returns null, so callers must check for null.
        return num == NOT_COLLECT.num?NOT_COLLECT:(num == COLLECT.num?COLLECT:null);
    }
}
