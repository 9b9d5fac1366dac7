/*
 * Maps share-request responses, 1 to accept and 2 to refuse, to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

/** 接受或拒绝 */
public enum HandleShareType {

    /** 接受*/
    AGREE(1),
    /** 拒绝*/
    REFUSE(2);

    private int num;

    HandleShareType(int num){
        this.num=num;
    }

    public int getNum(){
        return num;
    }

    /**
     * Any other code, such as 0, returns null rather than a default.
     */
    public static HandleShareType getHandleShareType(int num){
        if(num==AGREE.num){
            return AGREE;
        }else if (num==REFUSE.num){
            return REFUSE;
        }else {
            return null;
        }
    }

}
