/*
 * Holds the time zone returned by an obtainTimeZone query as a plain integer, with no conversion.
 * getCurrentTimeZone returns null only when just the request-id constructor was used.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainTimeZoneResult extends PlatformResult {
    private Integer mCureentTimeZone = null;

    public ObtainTimeZoneResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainTimeZone;
    }

    public ObtainTimeZoneResult(int requestId, int inCureentTimeZone) {
        this(requestId);
        mCureentTimeZone = inCureentTimeZone;
    }

    /**
     * 当前的时区
     */
    public Integer getCurrentTimeZone() {
        return mCureentTimeZone;
    }
}
