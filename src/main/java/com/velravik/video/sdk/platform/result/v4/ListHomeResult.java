/*
 * Holds the reply to a listHome request: the request id, the command tag and a list of HomeInfo
 * entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.HomeInfo;

import java.util.List;

public class ListHomeResult extends PlatformResult {

    private List<HomeInfo> homeInfoList;

    public ListHomeResult(int requestId) {
        this.reqCmd = PlatformCmd.listHome;
        this.requestId = requestId;
    }

    /**
     * Delegates to the request-id constructor for id and tag, then stores the list; it stays null
     * if only that constructor ran.
     */
    public ListHomeResult(int requestId, List<HomeInfo> homeInfoList) {
        this(requestId);
        this.homeInfoList = homeInfoList;
    }

    public List<HomeInfo> getHomeInfoList() {
        return homeInfoList;
    }
}
