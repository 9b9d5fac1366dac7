/*
 * Maps the OS bit-width codes 1 and 2 to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

/** 操作系统位数 */
public enum ClientOsByte {

    /** 32位 */
    _32(1),
    /** 64位 */
    _64(2);

    ClientOsByte(int num){
        this.num=num;
    }

    private int num;

    public int getNum() {
        return num;
    }

    /**
     * Codes other than 1 or 2 return null.
     */
    public static ClientOsByte getClientOsByte(int num){
        if(_32.num == num){
            return _32;
        }else if(_64.num ==num){
            return _64;
        }
        return null;
    }
}
