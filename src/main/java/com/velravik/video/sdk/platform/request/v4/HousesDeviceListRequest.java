/*
 * Builds a paged home device listing sent as the command MyHomeDeviceList; Body selects the home
 * and area, and totalCount and pageId go to the base request.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class HousesDeviceListRequest extends V4BaseRequest{
    public class Body{
        String home_guid;
        String area_guid;
    }
    public Body body = new Body();
    public HousesDeviceListRequest(int id,String home_guid,String area_guid, int totalCount, int pageId) {
        super("MyHomeDeviceList", id,totalCount,pageId);
        body.home_guid = home_guid;
        body.area_guid = area_guid;
    }
}
