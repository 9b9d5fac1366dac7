/*
 * Builds the GetDeviceConfig command; the base request gets the name and id, and Body keeps the
 * given list of device ids.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

import java.util.List;

public class GetDeviceConfigRequest extends V4BaseRequest {
    public class Body{
        List<String> device_ids;
    }
    public Body body = new Body();
    public GetDeviceConfigRequest(int id, List<String> device_ids) {
        super("GetDeviceConfig", id);
        body.device_ids = device_ids;
    }
}
