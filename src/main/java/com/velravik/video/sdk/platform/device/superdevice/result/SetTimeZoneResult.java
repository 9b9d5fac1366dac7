/*
 * Holds the reply to a setTimeZone command: the decoded outcome and the time zone value the device
 * now reports. The zone is kept as the raw integer, with no range check.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

public class SetTimeZoneResult extends PlatformResult {
    private Integer mCureentTimeZone = null;
    private CmdResult mCmdResult;

    public SetTimeZoneResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.setTimeZone;
    }

    public SetTimeZoneResult(int requestId, int cmdResultValue, int inCureentTimeZone) {
        this(requestId);
        // An unknown outcome code gives a null mCmdResult, but the zone is still stored, so a zone
        // can be present without a known outcome.
        mCmdResult = CmdResult.getCmdResult(cmdResultValue);
        mCureentTimeZone = inCureentTimeZone;
    }

    /**
     * 获取设置结果
     * @see CmdResult
     */
    public CmdResult getCmdResult() {
        return mCmdResult;
    }
    /**
     * 当前的时区
     */
    public Integer getCurrentTimeZone() {
        return mCureentTimeZone;
    }
}
