/*
 * Family member roles: creator 0, family member 1, third party 3.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 家庭成员相关类型
 */

public enum MemberType {

    /** 第三方  */
    OTHER_PROVIDER(3),

    /** 家庭成员  */
    FAMILY_MEMBER(1),

    /** 创建者 */
    FAMILY_CREATER(0);

    private int num;


    MemberType(int num){
        this.num = num;
    }


    public int getValue() {
        return num;
    }

    /**
     * 获取该字段对应的枚举类型
     * @param num
     * @return
     */
    public static MemberType getType(int num) {
        // Tests 3, then 1, then 0. Code 2 has no constant and returns null, as does any other
        // unlisted code.
        return num == OTHER_PROVIDER.num ? OTHER_PROVIDER : (num == FAMILY_MEMBER.num ? FAMILY_MEMBER : (num == FAMILY_CREATER.num ? FAMILY_CREATER : null));
    }
}
