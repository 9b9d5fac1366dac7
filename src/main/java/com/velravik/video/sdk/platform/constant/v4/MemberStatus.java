/*
 * A user's standing with a family: already joined 1, waiting for the invitee to confirm 2, waiting
 * for the creator to agree 3.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 家庭成员相关状态
 */

public enum MemberStatus {

    /** 现在的状态是用户已经加入这个家庭 */
    HAS_ADDED_THIS_FAMILY(1),

    /** 等待被邀请者确认邀请 */
    WAIT_FOR_INVITEE_CONFIRM(2),

    /** 等待家庭创建者同意 */
    WAIT_FOR_CREATER_AGREE(3);


    private int num;


    MemberStatus(int num){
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
    public static MemberStatus getType(int num) {
        // Codes 1 to 3 map in order; 0 or 4 return null.
        return num == HAS_ADDED_THIS_FAMILY.num ? HAS_ADDED_THIS_FAMILY : (num == WAIT_FOR_INVITEE_CONFIRM.num ? WAIT_FOR_INVITEE_CONFIRM
               :(num == WAIT_FOR_CREATER_AGREE.num ? WAIT_FOR_CREATER_AGREE : null));
    }
}
