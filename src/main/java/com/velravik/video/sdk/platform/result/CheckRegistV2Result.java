/*
 * Result of the V2 registration check; the constructor stores requestId and fixes the inherited
 * reqCmd to PlatformCmd.checkRegistV2.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class CheckRegistV2Result extends PlatformResult {

    public CheckRegistV2Result(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.checkRegistV2;
    }
}
