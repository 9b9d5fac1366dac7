/*
 * Answer to an invitation to join a family, with JOIN as 1 and REFUSE as 0.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 处理邀请加入家庭▪是否同意
 */

public enum InvitationAction {

    /** 同意  */
    JOIN(1),

    /** 取消  */
    REFUSE(0);


    private int num;


    InvitationAction(int num){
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
    public static InvitationAction getType(int num) {
        // JOIN is tested first; any other value, such as -1, returns null.
        return num == JOIN.num ? JOIN : (num == REFUSE.num ? REFUSE : null);
    }
}
