/*
 * Maps member availability codes 0 and 1 to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

/** 成员是否被禁用 */
public enum FamilyMemberStatus {
    /** 0 - 禁用 */
    FORBIDDEN(0),
    /** 1 - 可用 */
    AVAILABLE(1);

    private int status;

    FamilyMemberStatus(int status){
        this.status=status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any unknown code, such as 2 or -1, is treated as FORBIDDEN, so the method never returns
     * null.
     */
    public static FamilyMemberStatus getFamilyMemberStatus(int status){
        if(status==FORBIDDEN.status){
            return FORBIDDEN;
        }else if(status ==  AVAILABLE.status){
            return AVAILABLE;
        }else{
            return FORBIDDEN;
        }
    }

}
