/*
 * Builds the GetDevicePushList command; Body holds the device ids, while the command name and
 * caller id go to the base request.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

import java.util.List;

public class GetDevicePushListRequest extends V4BaseRequest {
    public class Body{
        List<String> device_ids;
    }
    public Body body = new Body();
    public GetDevicePushListRequest(int id, List<String> device_ids) {
        super("GetDevicePushList", id);
        body.device_ids = device_ids;
    }
}
