/*
 * Carries a map from string keys to ModifyState values as the reply to objectModify, tagged with
 * the request id.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.ModifyState;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.Map;

public class ObjectModifyResult extends PlatformResult {
    private Map<String, ModifyState> resultMap;


    /**
     * Delegates with a null map so the command is set in a single constructor.
     */
    public ObjectModifyResult(int requestId) {
        this(requestId, null);
    }

    public ObjectModifyResult(int requestId, Map<String, ModifyState> map) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.objectModify;
        this.resultMap = map;
    }

    /**
     * Returns the map as stored, or null when the one-argument constructor was used.
     */
    public Map<String, ModifyState> getModifyStateMap() {
        return resultMap;
    }


}
