/*
 * Holds the daylight-saving setting returned by an obtainTimeSeason query, decoded from its
 * integer code. Codes 0, 1 and 2 map to NONE, SUMMER and WINTER, and any other code makes
 * getCurrentTimeSeason return null.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.TimeSeason;

public class ObtainTimeSeasonResult extends PlatformResult {
    private TimeSeason mCurrentTimeSeason = null;

    public ObtainTimeSeasonResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainTimeSeason;
    }

    public ObtainTimeSeasonResult(int requestId, int value) {
        this(requestId);
        mCurrentTimeSeason = TimeSeason.getTimeSeason(value);
    }

    /**
     * 返回夏令时类型
     * 
     * @see TimeSeason
     */
    public TimeSeason getCurrentTimeSeason() {
        return mCurrentTimeSeason;
    }
}
