/*
 * Builds a web play address for getWebPlayUrl by joining the parts passed to its constructor into
 * one string.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class GetWebPlayUrlResult extends PlatformResult {

    private String url;

    public GetWebPlayUrlResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getWebPlayUrl;
    }

    public GetWebPlayUrlResult(int requestId, String type, String dnsRecord, int port, String bucketName, String objectId) {
        this(requestId);
        // Joins the parts as dnsRecord:port/bucketName/objectId; for example "host", 80, "b" and
        // "o" give "host:80/b/o".
        this.url = dnsRecord + ":" + port + "/" + bucketName + "/" + objectId;
    }

    public String getUrl() {
        return url;
    }
}
