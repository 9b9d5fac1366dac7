package com.velravik.video.sdk.platform.constant.v4;

/**
 * 设备访问权限
 */
public enum ShareType {

    /**
     * 不存在任何分享权限
     */
    NONE(0),
    /**
     * 拥有分享权限
     */
    PUBLIC(1),
    /**
     * 没有分享权限（被分享者）
     */
    PRIVATE(2);

    private int num;

    /**
     * Instantiates a new Share type.
     *
     * @param num the num
     */
    ShareType(int num) {
        this.num = num;
    }

    /**
     * Gets num.
     *
     * @return the num
     */
    public int getNum() {
        return num;
    }

    /**
     * Gets share type.
     *
     * @param num the num
     * @return share type
     */
    public static ShareType getShareType(int num) {
        // Same codes as the older ShareType: 0, 1 and 2. Anything else gives null.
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
