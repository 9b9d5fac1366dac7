/*
 * Result keyed by request id and tagged with PlatformCmd.setMemberStatus; it carries no further
 * data.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class SetMemberStatusResult extends PlatformResult {

    public SetMemberStatusResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.setMemberStatus;
    }
}
