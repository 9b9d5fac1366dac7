/*
 * Result for the setBcInfo command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetBcInfoResult extends DeviceResult {

    public SetBcInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setBcInfo;
    }
}
