/*
 * Maps unlock method codes 1 to 3 to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

public enum  SecurityType {
    /** 1 - 图案解锁 */
    PATTERN_UNLOCK(1),
/** 2 - 人脸解锁 */
    FACE_UNLOCK(2),
    /** 3 - 密码解锁 */
    PASSWORD_UNLOCK(3);


    private int num;
    SecurityType(int num){
        this.num=num;
    }
    public int getNum(){
        return num;
    }

    /**
     * Unknown codes, such as 0, fall back to PATTERN_UNLOCK, so the method never returns null and
     * cannot signal an unrecognised code.
     */
    public static SecurityType getSecurityType(int num){
        if(PATTERN_UNLOCK.num == num){
            return PATTERN_UNLOCK;
        }else if(FACE_UNLOCK.num == num){
            return FACE_UNLOCK;
        }else if(PASSWORD_UNLOCK.num == num){
            return PASSWORD_UNLOCK;
        }else{
            return PATTERN_UNLOCK;
        }
    }

}
