/*
 * Holds the reply to a setPrivateDeviceConfig request, carrying no payload field of its own.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * description : 私有配置设置结果
 */

public class SetPrivateDeviceConfigResult extends PlatformResult {
    public SetPrivateDeviceConfigResult(int requestId) {
        this.reqCmd = PlatformCmd.setPrivateDeviceConfig;
        this.requestId = requestId;
    }

    /**
     * Stores setResult in the inherited errorCode after the short constructor sets id and tag, so
     * callers read the outcome there rather than from a dedicated field.
     */
    public SetPrivateDeviceConfigResult(int requestId, int setResult) {
        this(requestId);
        this.errorCode = setResult;
    }
}
