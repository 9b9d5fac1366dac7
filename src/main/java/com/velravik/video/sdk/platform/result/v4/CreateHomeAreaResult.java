/*
 * Holds the reply to creating a home area: the request id, the createHomeArea command tag and the
 * new area's GUID string.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class CreateHomeAreaResult extends PlatformResult {

    private String areaGuid;

    public CreateHomeAreaResult(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.createHomeArea;
    }

    /**
     * Chains to the request-id constructor first so the command tag is always set; with only that
     * constructor the GUID stays null.
     */
    public CreateHomeAreaResult(int requestId, String areaGuid) {
        this(requestId);
        this.areaGuid = areaGuid;
    }

    public String getAreaGuid() {
        return areaGuid;
    }
}
