/*
 * Carries a temperature-unit query reply: the request id plus the TemperatureUnit decoded from the
 * device's integer code by TemperatureUnit.getTemperatureUnit.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.TemperatureUnit;

public class ObtainTemperatureUnitResult extends PlatformResult {

    private TemperatureUnit mCurrentUnit = null;

    /**
     * Tags the result with the ObtainTemperatureUnit command; the unit stays null for results
     * built this way.
     */
    public ObtainTemperatureUnitResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.ObtainTemperatureUnit;
    }

    public ObtainTemperatureUnitResult(int requestId, int temperatureUnit) {
        this(requestId);
        mCurrentUnit = TemperatureUnit.getTemperatureUnit(temperatureUnit);
    }

    public TemperatureUnit getCurrentTemperatureUnit() {
        return mCurrentUnit;
    }
}
