/*
 * Holds UserCloudInfo entries, a total and an error code as the reply to getUserCloudInfo. The
 * error code goes into the inherited errorCode field. The list and the total are separate values,
 * each with its own setter.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetUserCloudInfoResult extends PlatformResult {

    private List<UserCloudInfo> infos;

    private int total;

    public GetUserCloudInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUserCloudInfo;
    }

    /**
     * The chained constructor sets the id and command before the list, total and error code are
     * stored.
     */
    public GetUserCloudInfoResult(int requestId, List<UserCloudInfo> infos, int total, int errorCode) {
        this(requestId);
        this.infos = infos;
        this.total = total;
        this.errorCode = errorCode;
    }

    public List<UserCloudInfo> getUserCloudInfoList() {
        return infos;
    }

    public void setUserCloudInfoList(List<UserCloudInfo> infos) {
        this.infos = infos;
    }

    public int getCount() {
        return total;
    }

    /**
     * Changes only the total, not the list.
     */
    public void setCount(int count) {
        this.total = count;
    }
}
