/*
 * Result for the setAlarmInfo command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetAlarmInfoResult extends DeviceResult {

    public SetAlarmInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setAlarmInfo;
    }
}
