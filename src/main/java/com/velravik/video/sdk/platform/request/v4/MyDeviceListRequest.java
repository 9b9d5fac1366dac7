/*
 * Builds the paged MyDeviceList command; totalCount and pageId go to the base request and Body
 * stays empty.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class MyDeviceListRequest extends V4BaseRequest {

    public class Body {
    }

    public Body body = new Body();
    public MyDeviceListRequest(int id, int totalCount, int pageId) {
        super("MyDeviceList",id,totalCount,pageId);
    }
}
