/*
 * Holds the remaining power level reported for an obtainCurrentPower query. The value is boxed
 * from an int, so getCurrentPower returns null only when just the request-id constructor was used.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainCurrentPowerResult extends PlatformResult {
    private Integer mCurrentPower = null;

    public ObtainCurrentPowerResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainCurrentPower;
    }

    public ObtainCurrentPowerResult(int requestId, int inCurretPower) {
        this(requestId);
        mCurrentPower = inCurretPower;
    }

    /**
     * 当前剩余电量
     */
    public Integer getCurrentPower() {
        return mCurrentPower;
    }
}
