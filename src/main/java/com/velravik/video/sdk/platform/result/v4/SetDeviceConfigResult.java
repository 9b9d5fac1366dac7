/*
 * Holds the reply to a setDeviceConfig request; there is no payload field, and the outcome travels
 * in the inherited errorCode.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class SetDeviceConfigResult extends PlatformResult {
    public SetDeviceConfigResult(int requestId) {
        this.reqCmd = PlatformCmd.setDeviceConfig;
        this.requestId = requestId;
    }

    /**
     * Runs the request-id constructor first, then overwrites the inherited errorCode with
     * setResult.
     */
    public SetDeviceConfigResult(int requestId, int setResult) {
        this(requestId);
        this.errorCode = setResult;
    }
}
