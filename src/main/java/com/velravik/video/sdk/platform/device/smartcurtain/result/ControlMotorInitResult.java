/*
 * Wraps the result code of a motor initialisation command as a CmdResult, tagged with the request
 * id and the command.
 */
package com.velravik.video.sdk.platform.device.smartcurtain.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

/**
 * 控制电机起点（初始化）的返回结果
 */

public class ControlMotorInitResult extends PlatformResult {
    private CmdResult mCmdResult;

    /**
     * 部分异常返回结果的构造器，只返回请求id（用于部分需要设置异常监听）
     *
     * @param requestId 请求id
     */
    public ControlMotorInitResult(int requestId) {
        this.requestId = requestId;
        // Built this way, the result holds no command result, and getCmdResult then returns null.
        this.reqCmd = PlatformCmd.controlMotorInit;
    }

    public ControlMotorInitResult(int requestId, int resultCode) {
        this(requestId);
        // Decoding the raw code is left to CmdResult.getCmdResult.
        mCmdResult = CmdResult.getCmdResult(resultCode);
    }

    /**
     * Command execution result of initializing the motor.
     *
     * @return the command result
     */
    public CmdResult getCmdResult() {
        return mCmdResult;
    }


}
