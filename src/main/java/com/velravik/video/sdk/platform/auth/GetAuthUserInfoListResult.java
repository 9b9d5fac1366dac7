/*
 * Result passed to PlatformResultHandler for the user info command. It carries the caller's
 * requestId and the fixed command constant.
 */
package com.velravik.video.sdk.platform.auth;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetAuthUserInfoListResult extends PlatformResult {

    private List<AuthUserInfo> list;

    /**
     * Used on failure paths, so the list stays null there.
     */
    public GetAuthUserInfoListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getAuthUserInfoList;
    }


    public GetAuthUserInfoListResult(int requestId, List<AuthUserInfo> infoList) {
        this(requestId);
        list = infoList;
    }


    /**
     * Returns null for failure results and a possibly empty list on success.
     */
    public List<AuthUserInfo> getAuthUserInfoList() {
        return list;
    }
}
