/*
 * Result for the setChannel command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetChannelResult extends DeviceResult {

    public SetChannelResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setChannel;
    }
}
