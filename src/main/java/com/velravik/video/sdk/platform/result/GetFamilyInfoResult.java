/*
 * Result of a PlatformCmd.getFamilyInfo request, keyed by its request id and optionally holding
 * the FamilyInfo list that was returned.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.entity.FamilyInfo;
import java.util.List;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class GetFamilyInfoResult extends PlatformResult {

    /**
     * Null when the id-only constructor is used, so getFamilyInfoList returns null rather than an
     * empty list.
     */
    private List<FamilyInfo> familyInfoList;

    public GetFamilyInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getFamilyInfo;
    }

    public GetFamilyInfoResult(int requestId, List<FamilyInfo> familyInfoList) {
        this(requestId);
        this.familyInfoList = familyInfoList;
    }

    public List<FamilyInfo> getFamilyInfoList() {
        return familyInfoList;
    }
}
