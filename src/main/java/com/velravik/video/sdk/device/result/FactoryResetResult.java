/*
 * Result for the factoryReset command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class FactoryResetResult extends DeviceResult {

    public FactoryResetResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.factoryReset;
    }
}
