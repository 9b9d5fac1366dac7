/*
 * Carries an Orientation answer for a request, tagged with the request id and getOrientation
 * command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.Orientation;

public class GetOrientaionResult extends DeviceResult {
    private Orientation orientaion;

    public GetOrientaionResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getOrientation;
    }

    /**
     * Runs the one-argument constructor for the tags before storing the orientation.
     */
    public GetOrientaionResult(int requestId, Orientation orientaion) {
        this(requestId);
        this.orientaion = orientaion;
    }

    /**
     * Returns the stored field, or null when built with only a request id.
     */
    public Orientation getOrientation() {
        return orientaion;
    }
}
