/*
 * Holds the list of RecordInfo entries answered for a request, tagged with the request id and
 * getRecordList command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.RecordInfo;

import java.util.List;

public class GetRecordListResult extends DeviceResult {
    private List<RecordInfo> infos;

    public GetRecordListResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getRecordList;
    }

    /**
     * Uses the one-argument constructor for the tags before keeping the list.
     */
    public GetRecordListResult(int requestId, List<RecordInfo> infos) {
        this(requestId);
        this.infos = infos;
    }

    /**
     * Returns the list reference as given, or null when none was passed.
     */
    public List<RecordInfo> getRecordInfo() {
        return infos;
    }
}
