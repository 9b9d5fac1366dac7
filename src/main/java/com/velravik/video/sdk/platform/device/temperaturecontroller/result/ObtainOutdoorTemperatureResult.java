/*
 * Carries an outdoor-temperature query reply: the request id plus the temperature as a boxed
 * Double.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainOutdoorTemperatureResult extends PlatformResult {

    private Double mOutdoorTemperature = null;

    public ObtainOutdoorTemperatureResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainOutdoorTemperature;
    }

    /**
     * Takes a Double rather than a double, so a null argument is stored as is and
     * getOutDoorTemperature then returns null.
     */
    public ObtainOutdoorTemperatureResult(int requestId, Double outdoorTemperature) {
        this(requestId);
        mOutdoorTemperature = outdoorTemperature;
    }

    public Double getOutDoorTemperature() {
        return mOutdoorTemperature;
    }
}
