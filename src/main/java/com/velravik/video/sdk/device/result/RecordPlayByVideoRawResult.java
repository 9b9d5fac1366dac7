/*
 * Result for the recordPlayByVideoRaw command; it holds only the caller's request id and the
 * command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class RecordPlayByVideoRawResult extends DeviceResult {

    public RecordPlayByVideoRawResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.recordPlayByVideoRaw;
    }
}
