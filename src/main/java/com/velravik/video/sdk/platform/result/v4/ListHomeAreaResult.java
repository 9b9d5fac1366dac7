/*
 * Holds the reply to a listHomeArea request: the request id, the command tag and a list of
 * HomeArea entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.HomeArea;

import java.util.List;

public class ListHomeAreaResult extends PlatformResult {

    private List<HomeArea> homeAreaList;

    public ListHomeAreaResult(int requestId) {
        this.reqCmd = PlatformCmd.listHomeArea;
        this.requestId = requestId;
    }

    /**
     * Chains to the request-id constructor for the tag, then stores the list by reference; built
     * from the id alone, getHomeAreaList returns null.
     */
    public ListHomeAreaResult(int requestId, List<HomeArea> homeAreaList) {
        this(requestId);
        this.homeAreaList = homeAreaList;
    }

    public List<HomeArea> getHomeAreaList() {
        return homeAreaList;
    }

}
