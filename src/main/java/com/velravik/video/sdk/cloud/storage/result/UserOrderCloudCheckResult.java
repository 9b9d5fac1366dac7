/*
 * Result of a userOrderCloudCheck request, holding just the request id and command for matching
 * the reply to its caller.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class UserOrderCloudCheckResult extends PlatformResult {

    public UserOrderCloudCheckResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.userOrderCloudCheck;
    }
}
