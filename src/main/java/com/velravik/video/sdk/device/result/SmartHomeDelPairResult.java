/*
 * Result for the smartHomeDelPair command; it holds only the caller's request id and the command
 * tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SmartHomeDelPairResult extends DeviceResult {

    public SmartHomeDelPairResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.smartHomeDelPair;
    }
}
