/*
 * Device sharing operations, each mapped by getNum to a fixed number from 1 to 5. The numbers are
 * explicit, so reordering the constants would not change them.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 设备分享操作
 */
public enum ShareActionType {
    /** 添加私有分享 */
    ADD_PRIVATE_SHARE(1),
    /** 取消分享 */
    CANCEL_SHARE(2),
    /** 设为公有分享, 以私有分享给xxxx发送 */
    SET_PUBLIC_SHARE(3),
    /** 取消公有分享, 以取消对xxxx的分享发送 */
    CANCEL_PUBLIC_SHARE(4),
    /** 取消全部分享, 以用户为空的取消分享发送 */
    CANCEL_ALL_SHARE(5);

    private int num;

    ShareActionType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
