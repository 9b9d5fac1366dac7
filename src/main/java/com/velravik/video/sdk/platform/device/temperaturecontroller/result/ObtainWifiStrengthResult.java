/*
 * Carries a Wi-Fi strength query reply: the request id plus the raw integer strength, stored
 * without conversion or range check.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainWifiStrengthResult extends PlatformResult {

    private Integer mStrength = null;

    /**
     * The strength stays null here, which differs from a reported strength of 0.
     */
    public ObtainWifiStrengthResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainWifiStrength;
    }

    public ObtainWifiStrengthResult(int requestId, int strength) {
        this(requestId);
        mStrength = strength;
    }

    public Integer getWifiStrength() {
        return mStrength;
    }

}
