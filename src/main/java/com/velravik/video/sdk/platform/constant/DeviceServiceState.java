/*
 * Maps service on/off codes 0 and 1 to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

public enum DeviceServiceState {

    /** 0 - 服务关闭 */
    CLOSE(0),
    /** 1 - 服务开启 */
    OPEN(1);

    DeviceServiceState(int num){
        this.num=num;
    }

    private int num;

    public int getNum(){
        return num;
    }

    /**
     * Any code other than 0 or 1 returns null, so callers must check for a missing state.
     */
    public static DeviceServiceState getDeviceServiceState(int code){
        if(code == CLOSE.getNum()){
            return CLOSE;
        }else if(code==OPEN.getNum()){
            return OPEN;
        }else{
            return null;
        }
    }



}
