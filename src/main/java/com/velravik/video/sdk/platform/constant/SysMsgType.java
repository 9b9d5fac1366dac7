/*
 * System message kinds share (1) and normal (2). geSysMsgType maps a code to its constant or to
 * null, and no getter exposes the code.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 系统消息类型
 */
public enum SysMsgType {

    SHARE(1),//分享
    NORMAL(2);//普通

    private int type;

    SysMsgType(int type) {
        this.type = type;
    }

    public static SysMsgType geSysMsgType(int type) {
        if (type == SHARE.type) {
            return SysMsgType.SHARE;
        } else if (type == NORMAL.type) {
            return SysMsgType.NORMAL;
        } else {
            return null;
        }
    }
}
