/*
 * Marks a finished pairing request with only the request id and the smartHomeMakePair command, and
 * carries no payload.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SmartHomeMakePairResult extends DeviceResult {

    public SmartHomeMakePairResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = DeviceCmd.smartHomeMakePair;
    }
}
