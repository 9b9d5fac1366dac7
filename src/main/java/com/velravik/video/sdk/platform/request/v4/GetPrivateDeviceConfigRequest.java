/*
 * Builds the GetPrivateDeviceConfig command: the name and id go to the base request, and Body
 * carries the list of device ids to look up.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

import java.util.List;

/** 获取用户自定义的设备信息
 */

public class GetPrivateDeviceConfigRequest extends V4BaseRequest{
    public class Body{
        List<String> device_ids;
    }
    public Body body = new Body();
    public GetPrivateDeviceConfigRequest(int id, List<String> device_ids) {
        super("GetPrivateDeviceConfig", id);
        body.device_ids = device_ids;
    }
}
