/*
 * Carries a time-function query reply: the request id plus a count of seconds held as a nullable
 * Integer.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainTimeFunctionResult extends PlatformResult {

    private Integer mCureentSecond = null;

    public ObtainTimeFunctionResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainTimeFunction;
    }

    /**
     * The int is boxed, so results from this constructor never return null from getCurrentSecond.
     */
    public ObtainTimeFunctionResult(int requestId, int second) {
        this(requestId);
        mCureentSecond = second;
    }

    public Integer getCurrentSecond() {
        return mCureentSecond;
    }

}
