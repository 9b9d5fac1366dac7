/*
 * Holds the reply to a setTimeSeason command, decoding both the outcome and the daylight-saving
 * setting the device now reports. Each decoder returns null for codes it does not know, so either
 * getter can be null on its own.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;
import com.velravik.video.sdk.platform.device.superdevice.constant.TimeSeason;

public class SetTimeSeasonResult extends PlatformResult {
    private TimeSeason mCureentTimeSeason = null;
    private CmdResult mCmdResult;

    public SetTimeSeasonResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.setTimeSeason;
    }

    public SetTimeSeasonResult(int requestId, int cmdResultValue, int inCureentTimeSeason) {
        this(requestId);
        mCmdResult = CmdResult.getCmdResult(cmdResultValue);
        // For example, cmdResultValue 0 with season code 2 gives SUCCESS and WINTER, while season
        // code 3 gives SUCCESS and null.
        mCureentTimeSeason = TimeSeason.getTimeSeason(inCureentTimeSeason);
    }

    /**
     * 获取设置结果
     * @see CmdResult
     */
    public CmdResult getCmdResult() {
        return mCmdResult;
    }

    /**
     * 返回夏令时类型
     * 
     * @see TimeSeason
     */
    public TimeSeason getCurrentTimeSeason() {
        return mCureentTimeSeason;
    }
}
