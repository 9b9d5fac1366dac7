/*
 * Carries a mode-work-state query reply: the request id plus the ModeWorkState decoded from the
 * device's integer code by ModeWorkState.getModeWorkState.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.ModeWorkState;

public class ObtainModeWorkStateResult extends PlatformResult {

    private ModeWorkState mCurrentModeWorkState = null;

    /**
     * Only the request id and command are set; the work state stays null.
     */
    public ObtainModeWorkStateResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainModeWorkState;
    }

    public ObtainModeWorkStateResult(int requestId, int modeWorkState) {
        this(requestId);
        mCurrentModeWorkState = ModeWorkState.getModeWorkState(modeWorkState);
    }

    /**
     * Returns the state decoded in the constructor, or null if none was given.
     */
    public ModeWorkState getCurrentModeWordState() {
        return mCurrentModeWorkState;
    }
}
