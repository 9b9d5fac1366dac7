/*
 * Result of a PlatformCmd.getMsgPushStatus request, keyed by request id and optionally holding the
 * returned PushStatus.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.constant.PushStatus;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class GetMsgPushStatusResult extends PlatformResult {

    /**
     * Stays null when only the request id was given; the getter then returns null.
     */
    private PushStatus pushStatus;

    public GetMsgPushStatusResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getMsgPushStatus;
    }

    public GetMsgPushStatusResult(int requestId, PushStatus pushStatus) {
        this(requestId);
        this.pushStatus = pushStatus;
    }

    public PushStatus getPushStatus() {
        return pushStatus;
    }
}
