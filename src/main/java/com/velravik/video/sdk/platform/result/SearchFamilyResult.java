/*
 * Holds the reply to a family search: the request id, the searchFamily command tag, the returned
 * FamilyInfo list and a total count. The three-argument constructor fills everything at once,
 * while the request-id form leaves the payload to be set later.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.FamilyInfo;

import java.util.List;

public class SearchFamilyResult extends PlatformResult {

    private List<FamilyInfo> list;
    private int total;


    public SearchFamilyResult(int requestId, List<FamilyInfo> list, int total) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.searchFamily;
        this.list = list;
        this.total = total;
    }

    /**
     * Leaves the list null and total at 0; setFamilyInfoList can fill the list afterwards, but
     * nothing here changes total after construction.
     */
    public SearchFamilyResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.searchFamily;
    }

    public void setFamilyInfoList(List<FamilyInfo> list) {
        this.list = list;
    }

    /**
     * Returns the stored list itself, not a copy, or null if no list was ever supplied.
     */
    public List<FamilyInfo> getFamilyInfoList() {
        return list;
    }


}
