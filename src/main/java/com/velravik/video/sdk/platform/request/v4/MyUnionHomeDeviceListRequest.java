/*
 * Builds the paged MyUnionHomeDeviceList command, keeping the home id in Body and passing
 * totalCount and pageId with the name and id upward.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class MyUnionHomeDeviceListRequest extends V4BaseRequest{

    public class Body {
        String home_guid;
    }

    public Body body = new Body();
    public MyUnionHomeDeviceListRequest(int id, String home_guid, int totalCount, int pageId) {
        super("MyUnionHomeDeviceList",id,totalCount ,pageId);
        body.home_guid = home_guid;
    }
}
