/*
 * Maps push switch codes 0 and 1 to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

/** 消息推送关闭状态 */
public enum PushStatus {

    /** 设置成关闭 */
    CLOSE(0),
    /** 设置成开启 */
    OPEN(1);

    private int status;

    PushStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * An unknown code, for example 2, is treated as CLOSE, so the result is never null.
     */
    public static PushStatus getPushStatus(int status) {
        if (CLOSE.status == status) {
            return CLOSE;
        } else if (OPEN.status == status) {
            return OPEN;
        } else{
            return CLOSE;
        }
    }

}
