/*
 * Result for the reboot command, holding only the request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class RebootResult extends DeviceResult {

    public RebootResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.reboot;
    }
}
