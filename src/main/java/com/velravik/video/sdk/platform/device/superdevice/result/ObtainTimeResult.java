/*
 * Holds the device's current timestamp returned by an obtainTime query. It is kept as a boxed
 * long, whereas SetTimeResult keeps its timestamp as an Integer.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainTimeResult extends PlatformResult {
    private Long mCureentSecondTime = null;

    public ObtainTimeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainTime;
    }

    public ObtainTimeResult(int requestId, long inCureentTime) {
        this(requestId);
        mCureentSecondTime = inCureentTime;
    }

    /**
     * 当前的时间戳
     */
    public Long getCurrentSecondTime() {
        return mCureentSecondTime;
    }
}
