/*
 * Wraps one NetInfo answer, tagging the inherited fields with the request id and getNetInfo
 * command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.NetInfo;

public class GetNetInfoResult extends DeviceResult {
    private NetInfo netInfo;

    public GetNetInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getNetInfo;
    }

    /**
     * Sets the tags through the one-argument constructor, then keeps the network info.
     */
    public GetNetInfoResult(int requestId, NetInfo netInfo) {
        this(requestId);
        this.netInfo = netInfo;
    }

    /**
     * Null when no NetInfo was passed.
     */
    public NetInfo getNetInfo() {
        return netInfo;
    }
}
