/*
 * Maps sensor id validity codes, 0 for legal and 1 for illegal, to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

public enum SensorIdLegitimacy {

    /** 0 - 合法 */
    LEGAL(0),
    /** 1 - 不合法 */
    ILLEGAL(1);


    private int num;

    SensorIdLegitimacy(int num){
        this.num=num;
    }


    public int getNum(){
        return num;
    }


    /**
     * Any other code is treated as LEGAL, so the result is never null.
     */
    public static SensorIdLegitimacy getSensorIdLegitimacy(int num){
        if(num == LEGAL.num){
            return LEGAL;
        }else if(num ==ILLEGAL.num){
            return ILLEGAL;
        }else{
            return LEGAL;
        }
    }
}
