/*
 * Result for the setOrientation command; it holds only the caller's request id and the command
 * tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetOrientationResult extends DeviceResult {

    public SetOrientationResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setOrientation;
    }
}
