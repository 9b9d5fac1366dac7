/*
 * Holds the list of PayWebServer entries returned for getPayWebServers, along with the request id.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.PayWebServer;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetPayWebServersResult extends PlatformResult {

    private List<PayWebServer> mPayWebServerList;

    public GetPayWebServersResult(int requestId){
        this.reqCmd = PlatformCmd.getPayWebServers;
        this.requestId = requestId;
    }

    /**
     * Sets the id and command directly instead of chaining, so any change to the one-argument
     * constructor has to be repeated here.
     */
    public GetPayWebServersResult(int requestId, List<PayWebServer> list) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getPayWebServers;
        this.mPayWebServerList = list;
    }

    /**
     * Returns null when the result was built from the request id alone.
     */
    public List<PayWebServer> getPayWebServersList(){
        return  mPayWebServerList;
    }
}
