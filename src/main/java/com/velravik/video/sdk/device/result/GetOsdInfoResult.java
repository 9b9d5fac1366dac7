/*
 * Wraps one OsdInfo answer, setting the inherited request id and getOsdInfo command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.OsdInfo;

public class GetOsdInfoResult extends DeviceResult {
    private OsdInfo osdInfo;

    public GetOsdInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getOsdInfo;
    }

    /**
     * Chains to the one-argument constructor for the tags, then keeps the OSD info.
     */
    public GetOsdInfoResult(int requestId, OsdInfo osdInfo) {
        this(requestId);
        this.osdInfo = osdInfo;
    }

    /**
     * Null when built without OSD info.
     */
    public OsdInfo getOsdInfo() {
        return osdInfo;
    }
}
