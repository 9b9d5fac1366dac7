/*
 * Result for the setOsdInfo command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetOsdInfoResult extends DeviceResult {

    public SetOsdInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setOsdInfo;
    }
}
