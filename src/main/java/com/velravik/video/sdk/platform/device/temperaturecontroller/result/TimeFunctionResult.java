/*
 * Carries the reply to a time-function command: the request id, a CmdResult decoded from an
 * integer code, and a count of seconds as a nullable Integer.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

public class TimeFunctionResult extends PlatformResult {

    private Integer mCureentSecond = null;
    private CmdResult mCmdResult;

    /**
     * Both fields stay null when only the request id is supplied.
     */
    public TimeFunctionResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.timeFunction;
    }

    public TimeFunctionResult(int requestId, int cmdResult, int second) {
        this(requestId);
        mCmdResult = CmdResult.getCmdResult(cmdResult);
        // The int is boxed, so this constructor always yields a non-null second count.
        mCureentSecond = second;
    }

    public CmdResult getCmdResult() {
        return mCmdResult;
    }

    public Integer getCurrentSecond() {
        return mCureentSecond;
    }
}
