/*
 * Carries a screen-display query reply: the request id plus the ScreenDisplay decoded from the
 * device's integer code.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.ScreenDisplay;

public class ObtainScreenDisplayResult extends PlatformResult {

    /**
     * No initializer, so it defaults to null until the two-argument constructor fills it.
     */
    private ScreenDisplay mCureentDisplay;

    public ObtainScreenDisplayResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainScreenDisplay;
    }

    public ObtainScreenDisplayResult(int requestId, int screenDisplay) {
        this(requestId);
        // Which ScreenDisplay a given code yields is decided by ScreenDisplay.getScreenDisplay.
        mCureentDisplay = ScreenDisplay.getScreenDisplay(screenDisplay);
    }

    public ScreenDisplay getCurrentScreenDisplay() {
        return mCureentDisplay;
    }

}
