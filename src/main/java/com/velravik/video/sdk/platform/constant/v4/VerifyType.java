/*
 * Maps the two verification kinds to integers and back; getType returns null for any number other
 * than 0 or 1.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 验证的类型
 */
public enum VerifyType {

    REGIST(1),
    FORGET_PSW(0);

    private int num;

    VerifyType(int num) {
        this.num = num;
    }

    public int getValue() {
        return num;
    }

    public static VerifyType getType(int num) {
        if (REGIST.num == num) {
            return REGIST;
        } else if (FORGET_PSW.num == num) {
            return FORGET_PSW;
        }
        return null;
    }

}
