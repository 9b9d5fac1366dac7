/*
 * Carries the reply to a device stream-type check. It holds a map from string keys to
 * CloudRecordStorageType values, tagged with the request id and the checkDeviceStreamType command
 * in the fields inherited from PlatformResult.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.Map;

public class CheckDeviceStreamTypeResult extends PlatformResult {

    private Map<String, CloudRecordStorageType> streamType;

    /**
     * Leaves the map null, so only the request id and command are set.
     */
    public CheckDeviceStreamTypeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.checkDeviceStreamType;
    }

    public CheckDeviceStreamTypeResult(int requestId, Map<String, CloudRecordStorageType> streamType) {
        this(requestId);
        this.streamType = streamType;
    }

    /**
     * Returns the stored map itself, or null when the one-argument constructor was used.
     */
    public Map<String, CloudRecordStorageType> getCheckDeviceStream() {
        return streamType;
    }
}
