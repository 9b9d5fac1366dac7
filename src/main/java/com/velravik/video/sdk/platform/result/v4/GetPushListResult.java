/*
 * Holds the reply to a getPushList request: the request id, the command tag and a list of PushMsg
 * entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetPushListResult extends PlatformResult {
    private List<PushMsg> pushMsgInfoList;

    public GetPushListResult(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.getPushList;
    }

    /**
     * Chains to the request-id constructor for the tag, then stores the list by reference; with
     * only the short form the getter returns null.
     */
    public GetPushListResult(int requestId, List<PushMsg> pushMsgInfoList) {
        this(requestId);
        this.pushMsgInfoList = pushMsgInfoList;
    }

    public List<PushMsg> getPushMsgInfoList() {
        return pushMsgInfoList;
    }
}
