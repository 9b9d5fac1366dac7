/*
 * Kind of account being registered, phone or email, with getNum giving 1 or 2.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 注册账号的类型
 */
public enum UserType {
    /** 手机号 */
    PHONE(1),
    /** 邮箱 */
    EMAIL(2);

    private int num;

    UserType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
