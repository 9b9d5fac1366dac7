/*
 * Holds the night-vision start and end times returned by a query tagged obtainNightModeTime. Both
 * are nullable Integers passed through unchanged, with no check that start comes before end or
 * that either is present.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainNightModeTimeResult extends PlatformResult {
    private Integer mStartTime = null;
    private Integer mEndTime = null;

    public ObtainNightModeTimeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainNightModeTime;
    }

    public ObtainNightModeTimeResult(int requestId, Integer start, Integer end) {
        this(requestId);
        this.mStartTime = start;
        this.mEndTime = end;
    }

    /**
     * 返回夜视开始时间
     */
    public Integer getStartTime() {
        return mStartTime;
    }

    /**
     * 返回夜视结束时间
     */
    public Integer getEndTime() {
        return mEndTime;
    }
}
