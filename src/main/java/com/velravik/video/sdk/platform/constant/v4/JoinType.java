/*
 * How a user came to belong to a family: creator 0, invited by the creator 1, applied to join 2.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 加入类型
 */

public enum JoinType {

    /** 创建者  */
    THIS_GUY_IS_CREATER(0),

    /** 用户被邀请加入家庭 */
    CREATER_INVITE_TO_JOIN_FAMILY(1),

    /** 用户申请加入家庭  */
    USER_APPLY_TO_JOIN_FAMILY(2);

    private int num;


    JoinType(int num){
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
    public static JoinType getType(int num) {
        // Compares against 0, 1 and 2 in turn; any other code returns null.
        return num == THIS_GUY_IS_CREATER.num ? THIS_GUY_IS_CREATER : (num == CREATER_INVITE_TO_JOIN_FAMILY.num ? CREATER_INVITE_TO_JOIN_FAMILY
               :(num == USER_APPLY_TO_JOIN_FAMILY.num ? USER_APPLY_TO_JOIN_FAMILY : null));
    }
}
