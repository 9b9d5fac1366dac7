/*
 * Holds the power source returned by an obtainPowerSituation query. The constructor takes an
 * already decoded PowerSituation rather than a raw code, so the raw code must be converted, for
 * example with PowerSituation.getPowerSituation, before construction. A null passed in is kept.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.PowerSituation;

public class ObtainPowerSituationResult extends PlatformResult {
    private PowerSituation mSituation;

    public ObtainPowerSituationResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainPowerSituation;
    }

    public ObtainPowerSituationResult(int requestId, PowerSituation powerSituation) {
        this(requestId);
        mSituation = powerSituation;
    }

    /**
     * 获取当前电源情况
     * 
     * @see PowerSituation
     */
    public PowerSituation getPowerSituation() {
        return mSituation;
    }
}
