/*
 * Carries a wind-speed query reply: the request id plus the WindSpeed decoded from the device's
 * integer code.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.WindSpeed;

public class ObtainWindSpeedResult extends PlatformResult {

    /**
     * Defaults to null, so results built with the one-argument constructor report no wind speed.
     */
    private WindSpeed mCureentWindSpeed;

    public ObtainWindSpeedResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainWindSpeed;
    }

    public ObtainWindSpeedResult(int requestId, int windSpeed) {
        this(requestId);
        // Decoding is left to WindSpeed.getWindSpeed.
        mCureentWindSpeed = WindSpeed.getWindSpeed(windSpeed);
    }

    public WindSpeed getCurrentWindSpeed() {
        return mCureentWindSpeed;
    }

}
