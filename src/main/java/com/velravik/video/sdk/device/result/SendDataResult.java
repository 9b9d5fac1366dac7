/*
 * Result for the sendData command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SendDataResult extends DeviceResult {

    public SendDataResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.sendData;
    }
}
