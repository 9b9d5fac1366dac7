/*
 * Holds the reply to a command that sets the night-vision mode, decoding both the outcome code and
 * the reported mode through their enums. The full constructor chains to the request-id
 * constructor, so reqCmd is controlNightMode in both cases.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;
import com.velravik.video.sdk.platform.device.superdevice.constant.NightMode;

public class ControlNightModeResult extends PlatformResult {
    private CmdResult cmdResult;
    private NightMode mCurrentMode = null;

    public ControlNightModeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.controlNightMode;
    }

    public ControlNightModeResult(int requestId,int cmdResultValue,int mode) {
        this(requestId);
        // Codes other than 0 and 1 give a null mode, and likewise a null cmdResult below, rather
        // than an exception.
        mCurrentMode = NightMode.getNightMode(mode);
        this.cmdResult=CmdResult.getCmdResult(cmdResultValue);
    }
    /**
     * 获取当前夜视类型
     * 
     * @see NightMode
     */
    public NightMode getCurrentNightMode() {
        return mCurrentMode;
    }
    
    /**
     * 获取设置结果
     * @see CmdResult
     */
    public CmdResult getCmdResult(){
        return cmdResult;
    }
}
