/*
 * Holds the reply to a command that sets night-vision sensitivity: the outcome and the frequency
 * the device now reports. The single-argument constructor tags the result with its request id and
 * PlatformCmd.controlNightModeFrequency, and the full constructor chains to it before filling the
 * fields.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

public class ControlNightModeFrequencyResult extends PlatformResult {
    private CmdResult cmdResult;
    private Integer mFrequency = null;

    public ControlNightModeFrequencyResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.controlNightModeFrequency;
    }

    public ControlNightModeFrequencyResult(int requestId, int cmdResultValue, Integer frequency) {
        this(requestId);
        // An outcome code other than 0 or 1 leaves cmdResult null.
        this.cmdResult = CmdResult.getCmdResult(cmdResultValue);
        this.mFrequency = frequency;
    }

    /**
     * 获取Integer当前夜视灵敏度
     */
    public Integer getCurrentFrequency() {
        return mFrequency;
    }

    /**
     * 获取设置结果
     * 
     * @see CmdResult
     */
    public CmdResult getCmdResult() {
        return cmdResult;
    }
}
