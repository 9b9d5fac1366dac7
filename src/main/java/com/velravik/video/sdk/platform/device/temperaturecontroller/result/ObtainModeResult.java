/*
 * Carries a mode query reply: the request id plus the Mode that Mode.getMode maps from the
 * device's integer code.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.Mode;

public class ObtainModeResult extends PlatformResult {

    private Mode mCureentMode;

    /**
     * mCureentMode has no initializer, so like the other results it stays null when built here.
     */
    public ObtainModeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainMode;
    }

    public ObtainModeResult(int requestId, int mode) {
        this(requestId);
        mCureentMode = Mode.getMode(mode);
    }

    public Mode getCurrentMode() {
        return mCureentMode;
    }
}
