/*
 * Result keyed by request id and tagged with PlatformCmd.regist; it carries no further data.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class RegistResult extends PlatformResult {

    public RegistResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.regist;
    }
}
