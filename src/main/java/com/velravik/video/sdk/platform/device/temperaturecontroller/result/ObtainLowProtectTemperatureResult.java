/*
 * Carries a low-protect-temperature query reply: the request id plus the reported temperature as a
 * nullable Double.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainLowProtectTemperatureResult extends PlatformResult {

    private Double mLowProtectTemperature = null;

    /**
     * The temperature stays null here, so getLowProtectTemperature returns null for results built
     * with this constructor.
     */
    public ObtainLowProtectTemperatureResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainLowProtectTemperature;
    }

    public ObtainLowProtectTemperatureResult(int requestId, double lowProtectTemperature) {
        this(requestId);
        // The primitive double is autoboxed, so a result from this constructor never returns null.
        mLowProtectTemperature = lowProtectTemperature;
    }

    public Double getLowProtectTemperature() {
        return mLowProtectTemperature;
    }
}
