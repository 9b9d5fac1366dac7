/*
 * Maps cloud-storage state codes 0, 1 and 2 to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

public enum  CloudState {

    /** 未开启 */
    NOT_OPEN(0),
    /** 已开启 */
    OPENED(1),
    /** 不支持云存储 */
    NOT_SUPPERT(2);

    private int num;
    CloudState(int num){
        this.num=num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Codes other than 0, 1 or 2 return null, so callers must handle a missing state.
     */
    public static CloudState getCloudState(int num){
        if(num==NOT_OPEN.num){
            return NOT_OPEN;
        }else if(num==OPENED.num){
            return OPENED;
        }else if(num==NOT_SUPPERT.num){
            return NOT_SUPPERT;
        }else{
            return null;
        }
    }

}
