/*
 * Result carrying per-key message abstracts: both constructors tag the inherited fields with
 * requestId and PlatformCmd.getDevMsgAbstract, and the two-argument form also holds the supplied
 * map.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.entity.DeviceMsgAbstractInfo;
import java.util.Map;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class GetDevMsgAbstractResult extends PlatformResult {

    /**
     * Maps a String key to a DeviceMsgAbstractInfo; the keys and entries are exactly those of the
     * map handed to the constructor.
     */
    private Map<String, DeviceMsgAbstractInfo> msgAbstractMap;

    public GetDevMsgAbstractResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDevMsgAbstract;
    }

    /**
     * Delegates to this(requestId) before storing the map, so reqCmd is set the same way in both
     * constructors, and the map is kept by reference.
     */
    public GetDevMsgAbstractResult(int requestId, Map<String, DeviceMsgAbstractInfo> msgAbstractMap) {
        this(requestId);
        this.msgAbstractMap = msgAbstractMap;
    }

    /**
     * Returns the same map reference that was stored, with no copy, or null if only the requestId
     * constructor was called.
     */
    public Map<String, DeviceMsgAbstractInfo> getMsgAbstractMap() {
        return msgAbstractMap;
    }
}
