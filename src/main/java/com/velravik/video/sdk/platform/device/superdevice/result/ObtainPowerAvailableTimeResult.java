/*
 * Holds how long the power source can still run, as reported for an obtainPowerAvailableTime
 * query. The int is boxed when stored, so getPowerAvailableTime returns null only until a value is
 * supplied.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainPowerAvailableTimeResult extends PlatformResult {
    private Integer mAvailableTime = null;

    public ObtainPowerAvailableTimeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainPowerAvailableTime;
    }

    public ObtainPowerAvailableTimeResult(int requestId, int inAvailableTime) {
        this(requestId);
        mAvailableTime = inAvailableTime;
    }

    /**
     * 电源可用时间
     */
    public Integer getPowerAvailableTime() {
        return mAvailableTime;
    }
}
