/*
 * Maps share-message handling codes 0 to 3 to constants and back, with 0 meaning not yet handled.
 */
package com.velravik.video.sdk.platform.constant;

/** 状态 */
public enum MsgStatus {
    /** 0 - 未处理 */
    UNHANDLE(0),
    /** 1 - 同意共享 */
    AGREE(1),
    /** 2 - 拒绝共享 */
    REFUSED(2),
    /** 3 - 放弃共享 */
    TIMEOUT(3);

    private int type;
    MsgStatus(int type){
        this.type=type;
    }

    public int getType() {
        return type;
    }


    /**
     * Compares through getType of each constant; codes outside 0 to 3 return null, so a caller
     * cannot rely on UNHANDLE as a default.
     */
    public static MsgStatus getMsgStatus(int type){
        if(type==UNHANDLE.getType()){
            return UNHANDLE;
        }else if(type==AGREE.getType()){
            return AGREE;
        }else if(type==REFUSED.getType()){
            return REFUSED;
        }else if(type==TIMEOUT.getType()){
            return TIMEOUT;
        }else{
            return null;
        }
    }
}
