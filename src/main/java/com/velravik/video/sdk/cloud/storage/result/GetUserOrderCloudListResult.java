/*
 * Holds UserOrderCloudInfo entries and a count as the reply to getUserOrderCloudList. Setters
 * allow the values to be filled in after building the result from a request id.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetUserOrderCloudListResult extends PlatformResult {

    private List<UserOrderCloudInfo> infos;

    private int count;

    public GetUserOrderCloudListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUserOrderCloudList;
    }

    /**
     * Keeps the count as passed; it is not derived from the list.
     */
    public GetUserOrderCloudListResult(int requestId, List<UserOrderCloudInfo> infos, int count) {
        this(requestId);
        this.infos = infos;
        this.count = count;
    }

    public List<UserOrderCloudInfo> getUserOrderCloudList() {
        return infos;
    }

    /**
     * Changes only the list; call setCount separately to update the count.
     */
    public void setUserOrderCloudList(List<UserOrderCloudInfo> infos) {
        this.infos = infos;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
