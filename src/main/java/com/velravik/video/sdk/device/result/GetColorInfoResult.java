/*
 * Wraps one ColorInfo answer, with the request id and getColorInfo command stored in the inherited
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.ColorInfo;

public class GetColorInfoResult extends DeviceResult {
    private ColorInfo colorInfo;

    public GetColorInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getColorInfo;
    }

    /**
     * Calls the one-argument constructor for the id and command, then keeps the color info.
     */
    public GetColorInfoResult(int requestId, ColorInfo colorInfo) {
        this(requestId);
        this.colorInfo = colorInfo;
    }

    /**
     * Null when built without color info.
     */
    public ColorInfo getColorInfo() {
        return colorInfo;
    }
}
