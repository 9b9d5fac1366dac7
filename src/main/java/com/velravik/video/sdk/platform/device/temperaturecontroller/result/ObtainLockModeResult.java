/*
 * Carries a lock-mode query reply: the request id plus the LockMode decoded from the device's
 * integer code.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.LockMode;

public class ObtainLockModeResult extends PlatformResult {

    private LockMode mCurrentLockMode = null;

    /**
     * Leaves the lock mode null, so getCurrentLockMode returns null for results built here.
     */
    public ObtainLockModeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.ObtainLockModeResult;
    }

    public ObtainLockModeResult(int requestId, int lockMode) {
        this(requestId);
        mCurrentLockMode = LockMode.getLockMode(lockMode);
    }

    public LockMode getCurrentLockMode() {
        return mCurrentLockMode;
    }
}
