/*
 * Holds the identification string returned by an obtainSN query. The string is stored as given,
 * and getSn returns null until the two-argument constructor supplies a value.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainSNResult extends PlatformResult {
    private String mSn = null;

    public ObtainSNResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainSN;
    }

    public ObtainSNResult(int requestId, String sn) {
        this(requestId);
        mSn = sn;
    }

    /**
     * 返回唯一的识别码
     */
    public String getSn() {
        return mSn;
    }
}
