/*
 * Result for the stopLiveVideo command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class StopLiveVideoResult extends DeviceResult {

    public StopLiveVideoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.stopLiveVideo;
    }
}
