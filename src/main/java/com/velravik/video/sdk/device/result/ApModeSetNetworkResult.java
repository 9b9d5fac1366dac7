/*
 * Result for the apModeSetNetwork command; it carries only the caller's request id and the command
 * tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class ApModeSetNetworkResult extends DeviceResult {

    public ApModeSetNetworkResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.apModeSetNetwork;
    }
}
