/*
 * Result for the setPowerFrequency command; it holds only the caller's request id and the command
 * tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetPowerFrequencyResult extends DeviceResult {

    public SetPowerFrequencyResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setPowerFrequency;
    }
}
