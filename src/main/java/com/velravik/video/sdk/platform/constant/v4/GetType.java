/*
 * Which device list to fetch: mine 1, shared with me 2, public 3, followed 4, shared by me to
 * others 5, family 6.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 获取设备类型
 */

public enum GetType {

    /**
     * 我添加的
     */
    MINE(1),

    /**
     * 共享设备
     */
    SHARE_WITH_ME(2),

    /**
     * 公共设备
     */
    PUBLIC(3),

    /**
     * 关注设备
     */
    ATTENTION(4),

    /**
     * 我分享过的设备
     */
    SHARE_WITH_OTHERS(5),

    /**
     * 获取家庭设备
     */
    FAMILY(6);

    private int num;


    GetType(int num) {
        this.num = num;
    }


    public int getNum() {
        return num;
    }

    /**
     * 获取该字段对应的枚举类型
     *
     * @param num the num
     * @return get type
     */
    public static GetType getGetType(int num) {
        // A chain of comparisons over 1 to 6 in declaration order. Codes outside that range, such
        // as 0 or 7, return null, so callers must check for null.
        return num == MINE.num ? MINE : (num == SHARE_WITH_ME.num ? SHARE_WITH_ME : (num == PUBLIC.num ? PUBLIC :
                (num == ATTENTION.num ? ATTENTION : (num == SHARE_WITH_OTHERS
                        .num ? SHARE_WITH_OTHERS : (num == FAMILY.num ? FAMILY : null)))));
    }
}
