/*
 * Result for the setColorInfo command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetColorInfoResult extends DeviceResult {

    public SetColorInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setColorInfo;
    }
}
