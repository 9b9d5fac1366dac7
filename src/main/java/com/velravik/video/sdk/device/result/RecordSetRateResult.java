/*
 * Result for the recordSetRate command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class RecordSetRateResult extends DeviceResult {

    public RecordSetRateResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.recordSetRate;
    }
}
