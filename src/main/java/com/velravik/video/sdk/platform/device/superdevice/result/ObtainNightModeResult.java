/*
 * Holds the night-vision mode returned by a query, decoded through NightMode. Only 0 and 1 map to
 * a mode, and any other code, or use of the request-id-only constructor, makes getCurrentNightMode
 * return null.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.NightMode;

public class ObtainNightModeResult extends PlatformResult {
    private NightMode mCurrentMode = null;

    public ObtainNightModeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainNightMode;
    }

    public ObtainNightModeResult(int requestId, int nightMode) {
        this(requestId);
        mCurrentMode = NightMode.getNightMode(nightMode);
    }

    /**
     * 返回当前的夜视类型，0:关闭，1:打开
     * 
     * @see NightMode
     */
    public NightMode getCurrentNightMode() {
        return mCurrentMode;
    }
}
