/*
 * Maps the two user registration kinds to integers and back; getType returns null for any number
 * other than 1 or 2.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 注册用户的类型
 */
public enum UserRegistType {

    PHONE(2),
    EMAIL(1);

    private int num;

    UserRegistType(int num) {
        this.num = num;
    }

    public int getValue() {
        return num;
    }

    public static UserRegistType getType(int num) {
        if (PHONE.num == num) {
            return PHONE;
        } else if (EMAIL.num == num) {
            return EMAIL;
        }
        return null;
    }

}
