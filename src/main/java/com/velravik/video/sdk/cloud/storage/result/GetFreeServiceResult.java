/*
 * Carries FreeServiceInfo entries, a total and an error code as the reply to getFreeService. The
 * error code is stored in the inherited errorCode field, not in a field of this class.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.FreeServiceInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetFreeServiceResult extends PlatformResult {

    private List<FreeServiceInfo> freeServiceInfos;

    private int total;

    public GetFreeServiceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getFreeService;
    }

    /**
     * Chains to the one-argument constructor for the id and command, then records the error code
     * in the inherited field.
     */
    public GetFreeServiceResult(int requestId, List<FreeServiceInfo> freeServiceInfos, int total, int errorCode) {
        this(requestId);
        this.errorCode = errorCode;
        this.reqCmd = PlatformCmd.getFreeService;
        this.freeServiceInfos = freeServiceInfos;
        this.total = total;
    }

    public List<FreeServiceInfo> getFreeServiceList() {
        return freeServiceInfos;
    }

    /**
     * Replaces the list but leaves the total and error code unchanged.
     */
    public void setFreeServiceList(List<FreeServiceInfo> freeServiceInfos) {
        this.freeServiceInfos = freeServiceInfos;
    }
}
