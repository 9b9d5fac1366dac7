/*
 * Holds the total power returned by an obtainTotalPower query. The int is boxed without checks, so
 * getTotalPower returns null only if no value was supplied.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainTotalPowerResult extends PlatformResult {
    private Integer mTotalPower = null;

    public ObtainTotalPowerResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainTotalPower;
    }

    public ObtainTotalPowerResult(int requestId, int inTotalPower) {
        this(requestId);
        mTotalPower = inTotalPower;
    }

    /**
     * 总电量
     */
    public Integer getTotalPower() {
        return mTotalPower;
    }
}
