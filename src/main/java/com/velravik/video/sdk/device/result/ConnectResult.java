/*
 * Result for the connect command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class ConnectResult extends DeviceResult {

    public ConnectResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.connect;
    }
}
