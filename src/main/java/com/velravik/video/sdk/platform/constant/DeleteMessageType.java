/*
 * Maps message-deletion modes, 0 for a single item and 1 for all, to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

public enum  DeleteMessageType {
    CLEAR_SINGLE(0),CLEAR_ALL(1);

    public int getType() {
        return type;
    }

    int type;


    DeleteMessageType(int num){
        type=num;
    }

    /**
     * Codes other than 0 or 1 return null.
     */
    public static DeleteMessageType getDeleteMessageType(int num){
        if(num==CLEAR_ALL.getType()){
            return CLEAR_ALL;
        }else if(num==DeleteMessageType.CLEAR_SINGLE.getType()){
            return CLEAR_SINGLE;
        }else{
            return null;
        }
    }
}
