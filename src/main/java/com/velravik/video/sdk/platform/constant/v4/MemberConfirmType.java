/*
 * Whether an invited user has confirmed joining the family, with confirmed as 1 and not yet
 * confirmed as 0.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 家庭成员确认状态
 */

public enum MemberConfirmType {

    /** 创建者邀请的用户；  用户已确认加入家庭  */
    HAS_CONFIRMED(1),

    /** 创建者邀请的用户；  用户还没确认加入家庭  */
    DIS_CONFIRMED(0);


    private int num;


    MemberConfirmType(int num){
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
    public static MemberConfirmType getType(int num) {
        // Tests 1 before 0; any other value, such as 2, returns null.
        return num == HAS_CONFIRMED.num ? HAS_CONFIRMED : (num ==  DIS_CONFIRMED.num ?  DIS_CONFIRMED : null);
    }
}
