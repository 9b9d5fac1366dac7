/*
 * Maps an on/off state code to CLOSE (0) or OPEN (1), and getSwitch returns null for any other
 * integer.
 */
package com.velravik.video.sdk.platform.device.superdevice.constant;

/**
 * 开关类型
 */
public enum Switch {
    CLOSE(0), OPEN(1);
    private int state;
    
    Switch(int state){
        this.state=state;
    }
    
    public int getState() {
        return state;
    }
    
    public static Switch getSwitch(int state){
        return state==CLOSE.state?CLOSE:state==OPEN.state?OPEN:null;
    }
}
