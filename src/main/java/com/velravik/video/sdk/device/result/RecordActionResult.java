/*
 * Result for the recordAction command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class RecordActionResult extends DeviceResult {

    public RecordActionResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.recordAction;
    }
}
