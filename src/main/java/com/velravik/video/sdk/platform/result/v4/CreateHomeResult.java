/*
 * Holds the reply to creating a home, tagged createHome, with the new home's GUID and its id, both
 * kept as strings.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class CreateHomeResult extends PlatformResult {

    private String homeGuid;

    private String homeId;

    public CreateHomeResult(int requestId) {
        this.reqCmd = PlatformCmd.createHome;
        this.requestId = requestId;
    }

    /**
     * Delegates to the request-id constructor for the id and tag, then stores both values; the
     * short form alone leaves GUID and id null.
     */
    public CreateHomeResult(int requestId, String homeGuid, String homeId) {
        this(requestId);
        this.homeGuid = homeGuid;
        this.homeId = homeId;
    }

    public String getHomeGuid() {
        return homeGuid;
    }

    public String getHomeId() {
        return homeId;
    }
}
