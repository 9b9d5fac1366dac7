/*
 * Holds the reply to a link-record check as a map from string keys to Boolean flags, tagged with
 * the request id and the checkMsgIsLinkRecord command.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.Map;

public class CheckMsgIsLinkRecordResult extends PlatformResult {

    private Map<String, Boolean> isLinkRecordMap;

    public CheckMsgIsLinkRecordResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.checkMsgIsLinkRecord;
    }

    /**
     * Calls the one-argument constructor first, so the id and command are set before the map is
     * stored.
     */
    public CheckMsgIsLinkRecordResult(int requestId, Map<String, Boolean> isLinkRecordMap) {
        this(requestId);
        this.isLinkRecordMap = isLinkRecordMap;
    }

    /**
     * Returns null when the result was built without a map.
     */
    public Map<String, Boolean> getIsLinkRecordMap() {
        return isLinkRecordMap;
    }
}
