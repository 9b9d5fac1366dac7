/*
 * Carries StatisticalCloudInfo entries and a total as the reply to getStatisticalCloudInfo. The
 * total is read and written under the names getCount and setCount. Both the list and the total can
 * be replaced after construction.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetStatisticalCloudInfoResult extends PlatformResult {

    private List<StatisticalCloudInfo> list;
    /**
     * Read and written only through getCount and setCount.
     */
    private int total;

    public GetStatisticalCloudInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getStatisticalCloudInfo;
    }

    public GetStatisticalCloudInfoResult(int requestId, List<StatisticalCloudInfo> list, int total) {
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<StatisticalCloudInfo> getStatisticalCloudInfoList() {
        return list;
    }

    /**
     * Replacing the list does not update the total; call setCount separately if it must match.
     */
    public void setStatisticalCloudInfoList(List<StatisticalCloudInfo> list) {
        this.list = list;
    }

    public int getCount() {
        return total;
    }

    public void setCount(int count) {
        this.total = count;
    }
}
