/*
 * Builds the SetDeviceConfig command from a device id and a config string.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class SetDeviceConfigRequest extends V4BaseRequest{
    public class Body{
        String device_id;
        String device_config;
    }
    public Body body = new Body();
    public SetDeviceConfigRequest(int id,String device_id,String device_config){
        super("SetDeviceConfig",id);
        body.device_id = device_id;
        // Going through StringBuilder makes a null config the text "null" rather than null.
        body.device_config = new StringBuilder().append(device_config).toString();
    }
}
