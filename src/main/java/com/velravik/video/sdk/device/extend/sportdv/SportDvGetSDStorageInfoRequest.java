/*
 * Builds the "SdGetInfo" command from a request id alone, sending an empty Body object rather than
 * a null one.
 */
package com.velravik.video.sdk.device.extend.sportdv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

public class SportDvGetSDStorageInfoRequest extends DeviceExtendJsonRequest {

    private Body body = new Body();

    public SportDvGetSDStorageInfoRequest(int request_id) {
        this.request_id = request_id;
        cmd = "SdGetInfo";
    }

    class Body {

    }
}
