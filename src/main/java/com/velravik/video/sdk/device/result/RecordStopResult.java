/*
 * Result for the recordStop command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class RecordStopResult extends DeviceResult {

    public RecordStopResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.recordStop;
    }
}
