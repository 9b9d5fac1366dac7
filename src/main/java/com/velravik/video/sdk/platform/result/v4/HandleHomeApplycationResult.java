/*
 * Result keyed by request id and tagged with PlatformCmd.handleHomeApplycation; it holds no data
 * beyond these two fields.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class HandleHomeApplycationResult extends PlatformResult {

    public HandleHomeApplycationResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.handleHomeApplycation;
    }
}
