/*
 * Result of a setFreeService request, carrying nothing beyond the request id and command set in
 * the constructor.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class SetFreeServiceResult extends PlatformResult {

    public SetFreeServiceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.setFreeService;
    }
}
