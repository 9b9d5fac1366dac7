/*
 * Result for the stopTalkBack command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class StopTalkBackResult extends DeviceResult {

    public StopTalkBackResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.stopTalkBack;
    }
}
