/*
 * Builds a paged sub-device query sent under the command name HubSubDeviceList, with totalCount
 * and pageId forwarded to the base request and the hub id in Body.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class GetSubDeviceListRequest extends V4BaseRequest{
    public class Body{
        String hub_id;
    }
    public Body body = new Body();
    public GetSubDeviceListRequest(int id, String hubId, int totalCount, int pageId) {
        super("HubSubDeviceList",id,totalCount,pageId);
        body.hub_id = hubId;
    }
}
