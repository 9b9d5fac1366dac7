/*
 * Holds the reply to a getDevicePushList request as a map from string keys to PushMsg entries,
 * alongside the request id and command tag.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.Map;

public class GetDevicePushListReuslut extends PlatformResult {

    private Map<String, PushMsg> pushMsgInfoMap;

    /**
     * Delegates to the request-id constructor for the id and tag, then keeps the caller's map by
     * reference; without this form the map stays null.
     */
    public GetDevicePushListReuslut(int requestId, Map<String, PushMsg> pushMsgInfoMap) {
        this(requestId);
        this.pushMsgInfoMap = pushMsgInfoMap;
    }

    public GetDevicePushListReuslut(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.getDevicePushList;
    }

    public Map<String, PushMsg> getPushMsgInfoMap() {
        return pushMsgInfoMap;
    }
}
