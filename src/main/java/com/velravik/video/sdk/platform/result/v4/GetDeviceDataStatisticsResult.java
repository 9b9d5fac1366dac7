/*
 * Result of a PlatformCmd.getDeviceDataStatistics request, keyed by its request id and optionally
 * holding the DataStatistics list that was returned.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.entity.v4.DataStatistics;
import java.util.List;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class GetDeviceDataStatisticsResult extends PlatformResult {

    /**
     * Null when the id-only constructor is used, so getDataList returns null rather than an empty
     * list.
     */
    private List<DataStatistics> dataList;

    public GetDeviceDataStatisticsResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDeviceDataStatistics;
    }

    public GetDeviceDataStatisticsResult(int requestId, List<DataStatistics> dataList) {
        this(requestId);
        this.dataList = dataList;
    }

    public List<DataStatistics> getDataList() {
        return dataList;
    }
}
