/*
 * Result for the setVideoQuality command; it holds only the caller's request id and the command
 * tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetVideoQualityResult extends DeviceResult {

    public SetVideoQualityResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setVideoQuality;
    }
}
