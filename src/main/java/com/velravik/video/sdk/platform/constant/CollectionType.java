/*
 * Maps favourite flags 0 and 1 to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 收藏或取消收藏
 */
public enum CollectionType {
    /** 未收藏 */
    NOT_COLLECT(0),
    /** 收藏 */
    COLLECT(1);


    private int num;

    CollectionType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Any code other than 0 or 1 yields null rather than a default constant.
     */
    public static CollectionType getCollectionType(int num) {
        if (NOT_COLLECT.num == num) {
            return NOT_COLLECT;
        } else if (COLLECT.num == num) {
            return COLLECT;
        } else {
            return null;
        }
    }

}
