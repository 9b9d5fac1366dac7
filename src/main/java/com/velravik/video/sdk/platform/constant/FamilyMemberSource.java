/*
 * Maps how a member joined a family, code 1 or 2, to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

public enum FamilyMemberSource {

    /** 1:由创建者邀请加入家庭 */
    CREATER_INVITE(1),
    /** 2:成员加入家庭 */
    MEMBER_JOIN(2);

    private int type;

    FamilyMemberSource(int type){
        this.type=type;
    }

    public int getType() {
        return type;
    }

    /**
     * Unknown codes, including 0, default to CREATER_INVITE, so the result is never null.
     */
    public static FamilyMemberSource getFamilyMemberSource(int type){
        if(CREATER_INVITE.type == type){
            return CREATER_INVITE;
        }else if(MEMBER_JOIN.type == type){
            return MEMBER_JOIN;
        }else{
            return CREATER_INVITE;
        }
    }

}
