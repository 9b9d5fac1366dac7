/*
 * Builds a SetPrivateDeviceConfig request that carries a device id and configuration text in its
 * body.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

/**
 * 设置私有设备信息 request
 */
public class SetPrivateDeviceConfigRequest extends V4BaseRequest {
    public SetPrivateDeviceConfigRequest(int seq, String id, String config) {
        super("SetPrivateDeviceConfig", seq);
        body.device_id = id;
        // A null config becomes the text "null" through the concatenation.
        body.device_config = config + "";
    }

    public class Body {
        String device_id;
        String device_config;
    }

    public Body body = new Body();
}
