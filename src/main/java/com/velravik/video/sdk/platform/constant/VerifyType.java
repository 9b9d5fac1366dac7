/*
 * Purpose of a verification code. The values do not follow declaration order: registration is 1
 * and password recovery is 0.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 验证码的用途
 */
public enum VerifyType {
    /** 注册 */
    REGIST(1),
    /** 找回密码 */
    FORGET_PSW(0);

    private int num;

    VerifyType(int num) {
        this.num = num;
    }

    public int getType() {
        return num;
    }
}
