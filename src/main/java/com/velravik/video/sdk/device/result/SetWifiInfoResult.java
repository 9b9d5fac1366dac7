/*
 * Result for the setWifiInfo command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetWifiInfoResult extends DeviceResult {

    public SetWifiInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setWifiInfo;
    }
}
