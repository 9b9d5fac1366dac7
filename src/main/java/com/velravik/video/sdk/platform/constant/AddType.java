/*
 * Maps the integer add-state codes 0, 1 and 2 to constants and back, with getNum for the outgoing
 * code and getAddType for the incoming one.
 */
package com.velravik.video.sdk.platform.constant;

public enum AddType {
    /**
     * 设备未被添加
     */
    NO_ADDED(0),
    /**
     * 申请添加设备
     */
    ADDED_BY_ME(1),
    /**
     * 被别人申请添加
     */
    ADDED_BY_OTHER(2);

    AddType(int i){
        num = i;
    }

    private int num;

    public int getNum(){
        return num;
    }

    /**
     * Any code outside 0 to 2 yields null.
     */
    public static AddType getAddType(int num){
        if(num==NO_ADDED.num){
            return NO_ADDED;
        }else if(num == ADDED_BY_ME.num){
            return ADDED_BY_ME;
        }else if(num==ADDED_BY_OTHER.num){
            return ADDED_BY_OTHER;
        }else{
            return null;
        }
    }
}
