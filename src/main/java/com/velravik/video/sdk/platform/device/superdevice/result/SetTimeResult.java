/*
 * Holds the reply to a setTime command: the decoded outcome and the device's current timestamp.
 * The full constructor chains to the request-id constructor, so reqCmd is set before either field.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

public class SetTimeResult extends PlatformResult {
    private Integer mCureentSecondTime = null;
    private CmdResult mCmdResult;

    public SetTimeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.setTime;
    }

    public SetTimeResult(int requestId, int cmdResultValue, int inCureentTime) {
        this(requestId);
        // An outcome code other than 0 or 1 leaves mCmdResult null, while the timestamp is stored
        // regardless.
        mCmdResult = CmdResult.getCmdResult(cmdResultValue);
        mCureentSecondTime = inCureentTime;
    }

    /**
     * 获取设置结果
     * @see CmdResult
     */
    public CmdResult getCmdResult() {
        return mCmdResult;
    }
    /**
     * 当前的时间戳
     */
    public Integer getCurrentSecondTime() {
        return mCureentSecondTime;
    }
}
