/*
 * Converts client-type codes 1 to 5 to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 注册客户端类型（枚举）
 */
public enum ClientType {
    /** 1-PC */
    PC(1),
    /** 2-PHONE */
    PHONE(2),
    /** 3-PAD */
    PAD(3),
    /** 4-TV */
    TV(4),
    /** 5-OTHERS*/
    OTHERS(5);

    private int num;

    ClientType(int i){
        num=i;
    }

    public int getNum(){
        return num;
    }

    /**
     * Each check returns early, and a code matching none of the first four, for example 0, 5 or 7,
     * yields OTHERS, so the result is never null.
     */
    public static ClientType getClientType(int num){
        if(num==PC.num){
            return PC;
        }
        if(num==PHONE.num){
            return PHONE;
        }
        if(num==PAD.num){
            return PAD;
        }
        if(num==TV.num){
            return TV;
        }
        return OTHERS;
    }
}
