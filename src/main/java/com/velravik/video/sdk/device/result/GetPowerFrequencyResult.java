/*
 * Carries a PowerFrequency answer for a request, with the request id and getPowerFrequency command
 * stored in the inherited fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.PowerFrequency;

public class GetPowerFrequencyResult extends DeviceResult {
    private PowerFrequency frequency;

    public GetPowerFrequencyResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getPowerFrequency;
    }

    /**
     * Sets the id and command through the one-argument constructor, then stores the frequency.
     */
    public GetPowerFrequencyResult(int requestId, PowerFrequency frequency) {
        this(requestId);
        this.frequency = frequency;
    }

    /**
     * Returns null if this result was built with only a request id.
     */
    public PowerFrequency getPowerFrequency() {
        return frequency;
    }
}
