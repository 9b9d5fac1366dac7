/*
 * Holds a list of DanaService entries and a count as the reply to getDanaServiceList. Setters let
 * a caller fill in the list and count after building the result from just a request id.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.DanaService;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetDanaServicesListResult extends PlatformResult {

    private List<DanaService> danaServiceList;
    private int count;

    public GetDanaServicesListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDanaServiceList;
    }

    /**
     * Stores the count separately from the list; it is not derived from the list size.
     */
    public GetDanaServicesListResult(int requestId, List<DanaService> danaServiceList, int count) {
        this(requestId);
        this.danaServiceList = danaServiceList;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /**
     * Overwrites the count only; the list keeps its value.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public List<DanaService> getDanaServiceList() {
        return danaServiceList;
    }

    public void setDanaServiceList(List<DanaService> danaServiceList) {
        this.danaServiceList = danaServiceList;
    }
}
