/*
 * Carries a current-temperature query reply: the request id plus the reading as a nullable Double.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainTemperatureResult extends PlatformResult {

    private Double mCureentTemperature = null;

    public ObtainTemperatureResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainTemperature;
    }

    /**
     * The double is autoboxed into the field, so this path always yields a non-null reading.
     */
    public ObtainTemperatureResult(int requestId, double currentTemperature) {
        this(requestId);
        mCureentTemperature = currentTemperature;
    }

    public Double getCurrentTemperature() {
        return mCureentTemperature;
    }
}
