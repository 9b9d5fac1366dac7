/*
 * Bare reply to a removeHome request, carrying only the request id and the command tag, with no
 * payload.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class RemoveHomeResult extends PlatformResult {

    public RemoveHomeResult(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.removeHome;
    }
}
