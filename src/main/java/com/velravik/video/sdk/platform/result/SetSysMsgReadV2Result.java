/*
 * Bare reply to marking system messages read, holding only the request id and the setSysMsgReadV2
 * command tag, with no payload of its own.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class SetSysMsgReadV2Result extends PlatformResult {

    public SetSysMsgReadV2Result(int requestId) {
        this.reqCmd = PlatformCmd.setSysMsgReadV2;
        this.requestId = requestId;
    }
}
