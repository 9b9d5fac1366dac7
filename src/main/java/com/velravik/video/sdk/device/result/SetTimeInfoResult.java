/*
 * Result for the setTimeInfo command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetTimeInfoResult extends DeviceResult {

    public SetTimeInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setTimeInfo;
    }
}
