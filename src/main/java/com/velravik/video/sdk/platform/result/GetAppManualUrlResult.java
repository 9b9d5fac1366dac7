/*
 * Result carrying a manual URL: both constructors tag the inherited fields with requestId and
 * PlatformCmd.getAppManualUrl, and only the two-argument form also stores the url.
 */
package com.velravik.video.sdk.platform.result;


import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class GetAppManualUrlResult extends PlatformResult {

    private String url;

    public GetAppManualUrlResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getAppManualUrl;
    }

    /**
     * Chains to the one-argument constructor first so reqCmd is always set; calling that
     * constructor alone leaves url null.
     */
    public GetAppManualUrlResult(int requestId, String url) {
        this(requestId);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
