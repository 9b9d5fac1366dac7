/*
 * Holds the reply to a command that sets the night-vision time window: the outcome plus the start
 * and end times the device reports. Both times are nullable Integers and stay null when only the
 * request-id constructor is used.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

public class ControlNightModeTimeResult extends PlatformResult {
    private CmdResult cmdResult;
    private Integer mStartTime = null;
    private Integer mEndTime = null;

    public ControlNightModeTimeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.controlNightModeTime;
    }

    /**
     * Chains to the request-id constructor first so reqCmd is set. The times are stored as passed,
     * and an unknown outcome code becomes a null cmdResult.
     */
    public ControlNightModeTimeResult(int requestId, int cmdResultValue, Integer startTime, Integer endTime) {
        this(requestId);
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.cmdResult = CmdResult.getCmdResult(cmdResultValue);
    }

    /**
     * Integer,获取当前夜视开始时间
     */
    public Integer getCurrentStartTime() {
        return mStartTime;
    }

    /**
     * Integer,获取当前夜视结束时间
     */
    public Integer getCurrentEndTime() {
        return mEndTime;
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
