/*
 * Maps device access-permission codes 0 (no sharing rights), 1 (may share) and 2 (shared-to user,
 * may not share) to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

/**
 *  设备访问权限
 */
public enum ShareType {

    NONE(0),//不存在任何分享权限
    PUBLIC(1),//拥有分享权限
    PRIVATE(2);//没有分享权限（被分享者）

    private int num;

    ShareType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Any number other than 0, 1 or 2 returns null.
     */
    public static ShareType getShareType(int num) {
        if (num == NONE.num) {
            return NONE;
        } else if (num == PUBLIC.num) {
            return PUBLIC;
        } else if (num == PRIVATE.num) {
            return PRIVATE;
        } else {
            return null;
        }
    }
}
