/*
 * Wraps CloudRecordPlayInfo entries and a total as the reply to getCloudRecordPlayInfo, keyed by
 * the request id set in the constructor.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetCloudRecordPlayInfoResult extends PlatformResult {
    private List<CloudRecordPlayInfo> list;

    private int total;

    /**
     * Builds an empty result with a null list and a total of 0, the same state as passing those
     * values to the three-argument constructor.
     */
    public GetCloudRecordPlayInfoResult(int requestId) {
        this(requestId, null, 0);
    }

    public GetCloudRecordPlayInfoResult(int requestId, List<CloudRecordPlayInfo> cloudRecordPlayInfos, int total) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudRecordPlayInfo;
        this.list = cloudRecordPlayInfos;
        this.total = total;
    }

    /**
     * Returns the stored list, which is null for the empty result.
     */
    public List<CloudRecordPlayInfo> getCloudRecordPlayInfoList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
