/*
 * Wraps one TimeInfo answer, with the request id and getTimeInfo command written into the
 * inherited fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.TimeInfo;

public class GetTimeInfoResult extends DeviceResult {
    private TimeInfo timeInfo;

    public GetTimeInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getTimeInfo;
    }

    /**
     * Reuses the one-argument constructor for the tags before storing the time info.
     */
    public GetTimeInfoResult(int requestId, TimeInfo timeInfo) {
        this(requestId);
        this.timeInfo = timeInfo;
    }

    /**
     * Null when no TimeInfo was passed.
     */
    public TimeInfo getTimeInfo() {
        return timeInfo;
    }
}
