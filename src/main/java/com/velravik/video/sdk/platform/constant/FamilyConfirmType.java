/*
 * Maps family confirmation codes 0, 1 and 2 to constants and back through the type field.
 */
package com.velravik.video.sdk.platform.constant;

/** 是否确认 */
public enum  FamilyConfirmType {
    /** 0 - 成员邀请 */
    MEMBER_CONFIRM(0),
    /** 1 - 已确认 */
    IS_CONFIRMED(1),
    /** 2 - 创建者邀请 */
    CREATER_CONFIRM(2);

    private int type;

    FamilyConfirmType(int type){
        this.type=type;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns null for any other code, so a value like 3 yields no constant and callers must
     * handle it.
     */
    public static FamilyConfirmType getFamilyConfirmType(int type){
        if(type== MEMBER_CONFIRM.type){
            return MEMBER_CONFIRM;
        }else if(type==IS_CONFIRMED.type){
            return IS_CONFIRMED;
        }else if(type==CREATER_CONFIRM.type){
            return CREATER_CONFIRM;
        } else {
            return null;
        }
    }
}
