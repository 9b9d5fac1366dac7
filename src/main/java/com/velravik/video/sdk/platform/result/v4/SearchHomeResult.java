/*
 * Holds the reply to a searchHome request: the request id, the command tag and a list of HomeInfo
 * entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.HomeInfo;

import java.util.List;

public class SearchHomeResult extends PlatformResult {

    private List<HomeInfo> homeInfoList;

    public SearchHomeResult(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.searchHome;
    }

    /**
     * Chains to the request-id constructor for id and tag, then stores the list by reference; the
     * short form alone leaves it null.
     */
    public SearchHomeResult(int requestId, List<HomeInfo> homeInfoList) {
        this(requestId);
        this.homeInfoList = homeInfoList;
    }

    public List<HomeInfo> getHomeInfoList() {
        return homeInfoList;
    }

}
