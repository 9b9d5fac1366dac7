/*
 * Wraps one DeviceDetails answer, with the request id and getDeviceDetails command written into
 * the inherited fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.DeviceDetails;

public class GetDeviceDetailsResult extends DeviceResult {
    private DeviceDetails details;

    public GetDeviceDetailsResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getDeviceDetails;
    }

    /**
     * Chains to the one-argument constructor for the tags, then stores the details.
     */
    public GetDeviceDetailsResult(int requestId, DeviceDetails details) {
        this(requestId);
        this.details = details;
    }

    /**
     * Null when built with only a request id.
     */
    public DeviceDetails getDeviceDetails(){
        return details;
    }
}
