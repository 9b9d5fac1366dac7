/*
 * Wraps one SdStatus answer, setting the inherited request id and getSdcardStatus command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.SdStatus;

public class GetSdcardStatusResult extends DeviceResult {
    private SdStatus status;

    public GetSdcardStatusResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getSdcardStatus;
    }

    /**
     * Sets the tags through the one-argument constructor, then keeps the status.
     */
    public GetSdcardStatusResult(int requestId, SdStatus status) {
        this(requestId);
        this.status = status;
    }

    /**
     * Null when built with only a request id.
     */
    public SdStatus getStatus() {
        return status;
    }
}
