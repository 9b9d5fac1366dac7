/*
 * Wraps one MotionDetectInfo answer, setting the inherited request id and ringGetMotionDetect
 * command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.MotionDetectInfo;

public class RingGetMotionDetectResult extends DeviceResult {
    private MotionDetectInfo info;

    public RingGetMotionDetectResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.ringGetMotionDetect;
    }

    /**
     * Repeats the id and command assignments instead of chaining, so both constructors leave the
     * same tags and only this one sets the info.
     */
    public RingGetMotionDetectResult(int requestId, MotionDetectInfo info) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.ringGetMotionDetect;
        this.info = info;
    }

    /**
     * Null when built with only a request id.
     */
    public MotionDetectInfo getMotionDetectInfo() {
        return info;
    }
}
