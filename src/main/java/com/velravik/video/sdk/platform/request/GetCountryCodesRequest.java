/*
 * Builds a GetCountryCodes request with an empty IP address in its body.
 */
package com.velravik.video.sdk.platform.request;

/**
 * get country code by ipaddr
 *
 */
public class GetCountryCodesRequest extends BaseVideoRequest {

    public Body body = new Body();

    /**
     * @param request_id
     */
    public GetCountryCodesRequest(int request_id, int treeNum, int timeoutSeconds) {
        // treeNum fills the base's retry-count slot, and timeoutSeconds fills the timeout.
        super("GetCountryCodes", request_id,timeoutSeconds,treeNum);
        body.ipaddr = "";
    }

    private class Body{
        public String ipaddr;//IP地址
    }

}
