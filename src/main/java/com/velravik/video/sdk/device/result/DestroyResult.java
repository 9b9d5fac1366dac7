/*
 * Result for the destroy command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class DestroyResult extends DeviceResult {

    public DestroyResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.destroy;
    }
}
