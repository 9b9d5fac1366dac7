/*
 * Maps integer OS-type codes 1 to 5 to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

/** 操作系统类型 */
public enum ClientOsType {

    /** 1 - Windows */
    WINDOWS(1),
    /** 2 - IOS */
    IOS(2),
    /** 3 - Android */
    ANDROID(3),
    /** 4 - Mac */
    MAC(4),
    /** 5 - 其他 */
    OTHER(5);

    private int num;

    public int getNum() {
        return num;
    }

    ClientOsType(int num){
        this.num=num;
    }


    /**
     * Never returns null: any unmatched code, such as 0 or 9, falls through to OTHER, and code 5
     * reaches OTHER the same way.
     */
    public static ClientOsType getClientOsType(int num){
        if(num == WINDOWS.num){
            return WINDOWS;
        }else if(num==IOS.num){
            return IOS;
        }else if(num ==ANDROID.num){
            return ANDROID;
        }else if(num == MAC.num){
            return MAC;
        }else{
            return OTHER;
        }
    }
}
