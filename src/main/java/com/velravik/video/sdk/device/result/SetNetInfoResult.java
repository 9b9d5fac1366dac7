/*
 * Result for the setNetInfo command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetNetInfoResult extends DeviceResult {

    public SetNetInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setNetInfo;
    }
}
