/*
 * Result for the setUserPass command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetUserPassResult extends DeviceResult {

    public SetUserPassResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setUserPass;
    }
}
