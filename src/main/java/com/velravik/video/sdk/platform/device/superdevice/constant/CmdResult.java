/*
 * Maps the device's numeric command outcome to SUCCESS (0) or FAIL (1), and getCmdResult returns
 * null for any other code.
 */
package com.velravik.video.sdk.platform.device.superdevice.constant;

/**
 * 设置命令执行结果类型
 */
public enum CmdResult{
    SUCCESS(0),
    FAIL(1);
    private int value;
    
    CmdResult(int value){
        this.value=value;
    }
    
    public int getValue() {
        return value;
    }
    
    public static CmdResult getCmdResult(int value){
        return value==SUCCESS.value?SUCCESS:value==FAIL.value?FAIL:null;
    }
}
