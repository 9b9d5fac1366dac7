/*
 * Result for the recordPlayByRtsp command; it holds only the caller's request id and the command
 * tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class RecordPlayByRtspResult extends DeviceResult {

    public RecordPlayByRtspResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.recordPlayByRtsp;
    }
}
