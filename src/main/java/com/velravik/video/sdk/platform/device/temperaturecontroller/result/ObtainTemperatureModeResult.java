/*
 * Carries a temperature-mode query reply: the request id plus the TemperatureMode that
 * TemperatureMode.getTemperatureMode maps from the device's integer code.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.TemperatureMode;

public class ObtainTemperatureModeResult extends PlatformResult {

    private TemperatureMode mCurrentTemperatureMode = null;

    /**
     * Sets the request id and the obtainTemperatureMode command on the inherited fields; the mode
     * stays null.
     */
    public ObtainTemperatureModeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainTemperatureMode;
    }

    public ObtainTemperatureModeResult(int requestId, int temperatureMode) {
        this(requestId);
        mCurrentTemperatureMode = TemperatureMode.getTemperatureMode(temperatureMode);
    }

    /**
     * Null unless built with the two-argument constructor.
     */
    public TemperatureMode getCurrentTemperatureMode() {
        return mCurrentTemperatureMode;
    }
}
