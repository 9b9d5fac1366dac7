/*
 * Result for the setChannelAdv command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetChannelAdvResult extends DeviceResult {

    public SetChannelAdvResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setChannelAdv;
    }
}
