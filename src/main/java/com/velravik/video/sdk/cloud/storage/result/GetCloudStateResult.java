/*
 * Carries a list of CloudStateInfo entries as the reply to getCloudState. The request id and
 * command are set through the shared one-argument constructor.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetCloudStateResult extends PlatformResult {
    private List<CloudStateInfo> deviceStateInfos;

    public GetCloudStateResult(int requestId){
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudState;
    }

    /**
     * Chains to the one-argument constructor so the command is set first; the list may be null.
     */
    public GetCloudStateResult(int requestId, List<CloudStateInfo> deviceStateInfos) {
        this(requestId);
        this.deviceStateInfos = deviceStateInfos;
    }

    public List<CloudStateInfo> getCloudStates() {
        return deviceStateInfos;
    }
}
