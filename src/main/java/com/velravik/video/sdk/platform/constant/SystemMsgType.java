/*
 * System message codes 100 and 101, plus OTHERS as the fallback for everything else.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 系统消息＿消息类型
 */
public enum SystemMsgType {

    CANEL_SHARE(100),//取消共享
    ADD_SHARE(101),
    OTHERS(0);

    private int num;

    SystemMsgType(int num) {
        this.num = num;
    }

    /**
     * Never returns null: any code other than 100 or 101 maps to OTHERS, including OTHERS's own 0
     * and negative numbers.
     */
    public static SystemMsgType getSystemMsgType(int type) {
        if (type == CANEL_SHARE.getNum()) {
            return SystemMsgType.CANEL_SHARE;
        } else if (type == ADD_SHARE.getNum()) {
            return SystemMsgType.ADD_SHARE;
        } else {
            return OTHERS;
        }
    }

    public int getNum() {
        return num;
    }
}
