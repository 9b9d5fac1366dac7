/*
 * Result for the ringSetMotionDetectTimePlan command; it carries only the caller's request id and
 * the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class RingSetMotionDetectTimePlanResult extends DeviceResult {

    public RingSetMotionDetectTimePlanResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.ringSetMotionDetectTimePlan;
    }
}
