/*
 * Result for the notifyRomUpdate command; it holds only the caller's request id and the command
 * tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class NotifyRomUpdateResult extends DeviceResult {

    public NotifyRomUpdateResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.notifyRomUpdate;
    }
}
