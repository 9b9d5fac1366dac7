/*
 * Result for the apModeSetNetworkBroadcast command; it carries only the caller's request id and
 * the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class ApModeSetNetworkBroadcastResult extends DeviceResult {

    public ApModeSetNetworkBroadcastResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.apModeSetNetworkBroadcast;
    }
}
