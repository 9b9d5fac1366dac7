/*
 * Result for the ringSetMotionDetect command; it holds only the caller's request id and the
 * command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class RingSetMotionDetectResult extends DeviceResult {

    public RingSetMotionDetectResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.ringSetMotionDetect;
    }
}
