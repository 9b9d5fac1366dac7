/*
 * Result for the smartHomeSetEvent command; it holds only the caller's request id and the command
 * tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SmartHomeSetEventResult extends DeviceResult {

    public SmartHomeSetEventResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.smartHomeSetEvent;
    }
}
