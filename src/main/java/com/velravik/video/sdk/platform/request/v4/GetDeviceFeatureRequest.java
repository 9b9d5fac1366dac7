/*
 * Builds the GetDeviceFeature command for several devices at once, passing the name and id upward
 * and holding the device id list in a private Body.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

import java.util.List;

public class GetDeviceFeatureRequest extends V4BaseRequest {

    private class Body {
        public List<String> device_ids;
    }

    public GetDeviceFeatureRequest(int id, List<String> device_ids) {
        super("GetDeviceFeature", id);
        body.device_ids = device_ids;
    }

    public Body body = new Body();
}
