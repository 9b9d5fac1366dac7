/*
 * Result for the setChannelName command; it holds only the caller's request id and the command
 * tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetChannelNameResult extends DeviceResult {

    public SetChannelNameResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setChannelName;
    }
}
