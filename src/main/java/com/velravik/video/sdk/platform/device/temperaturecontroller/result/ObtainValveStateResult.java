/*
 * Carries a valve-state query reply: the request id plus the ValveState that
 * ValveState.getValveState maps from the device's integer code.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.ValveState;

public class ObtainValveStateResult extends PlatformResult {

    private ValveState mCurrentValveState = null;

    /**
     * Only the request id and the obtainValveState command are set; getCurrentValveState then
     * returns null.
     */
    public ObtainValveStateResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainValveState;
    }

    public ObtainValveStateResult(int requestId, int valveState) {
        this(requestId);
        mCurrentValveState = ValveState.getValveState(valveState);
    }

    public ValveState getCurrentValveState() {
        return mCurrentValveState;
    }
}
