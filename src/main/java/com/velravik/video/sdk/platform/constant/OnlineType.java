/*
 * Maps device presence codes 0 to 3 to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

/** 设备在线类型 */
public enum OnlineType {

    OFFLINE(0),
    ONLINE(1),
    OTHER(2),
    /** 3-休眠 */
    SUSPEND(3);




    /**
     * Checks ONLINE first, then OFFLINE and SUSPEND; code 2 and any unknown code both end in
     * OTHER, so the result is never null.
     */
    public static OnlineType getOnlineType(int num){
        if(ONLINE.num==num){
            return ONLINE;
        }else if(OFFLINE.num ==num){
            return OFFLINE;
        }else if(SUSPEND.num == num){
            return SUSPEND;
        }else {
            return OTHER;
        }
    }

    OnlineType(int num){
        this.num=num;
    }

    private int num;

    public int getNum() {
        return num;
    }
}
