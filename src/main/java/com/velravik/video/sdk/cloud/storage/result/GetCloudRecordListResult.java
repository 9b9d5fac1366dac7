/*
 * Wraps a list of CloudRecord entries and a total count as the reply to getCloudRecordList, keyed
 * by the request id.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetCloudRecordListResult extends PlatformResult {
    private List<CloudRecord> list;
    private int total;

    /**
     * Chains to the full constructor with a null list and a total of 0, so the command is set in
     * one place only.
     */
    public GetCloudRecordListResult(int requestId) {
        this(requestId, null, 0);
    }

    public GetCloudRecordListResult(int requestId, List<CloudRecord> recordList, int total) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudRecordList;
        this.list = recordList;
        this.total = total;
    }

    public List<CloudRecord> getCloudRecordList() {
        return list;
    }

    /**
     * Returns the total as it was given; it is not checked against the list size.
     */
    public int getTotal() {
        return total;
    }
}
