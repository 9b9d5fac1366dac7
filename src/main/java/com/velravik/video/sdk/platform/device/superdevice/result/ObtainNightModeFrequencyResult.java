/*
 * Holds the night-vision sensitivity returned by a query tagged obtainNightModeFrequency. The
 * frequency is stored as given, so a null Integer passed in comes back unchanged from
 * getFrequency.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * 夜视灵敏度
 */
public class ObtainNightModeFrequencyResult extends PlatformResult {
    private Integer mFrequency = null;

    public ObtainNightModeFrequencyResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainNightModeFrequency;
    }

    public ObtainNightModeFrequencyResult(int requestId, Integer frequency) {
        this(requestId);
        this.mFrequency = frequency;
    }

    /**
     * 返回夜视频率
     */
    public Integer getFrequency() {
        return mFrequency;
    }
}
