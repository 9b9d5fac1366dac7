/*
 * Result for the smartHomeSetSensorName command; it carries only the caller's request id and the
 * command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SmartHomeSetSensorNameResult extends DeviceResult {

    public SmartHomeSetSensorNameResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.smartHomeSetSensorName;
    }
}
