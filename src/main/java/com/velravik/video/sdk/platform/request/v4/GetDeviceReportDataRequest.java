/*
 * Builds the GetDeviceReportData command for one device and one command id.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceReportDataRequest extends V4BaseRequest {

    public class Body {
        String device_id;
        List<String> cmd_ids;
    }

    /**
     * Unlike most requests here the body is a list; the constructor adds one entry, so ("cam1",
     * "5") yields a single Body with device_id "cam1" and cmd_ids ["5"].
     */
    private List<Body> body = new ArrayList<>();

    public GetDeviceReportDataRequest(int id, String device_id, String cmdId) {
        super("GetDeviceReportData", id);
        Body sBody = new Body();
        sBody.device_id = device_id;
        List<String> cmdIds = new ArrayList<String>();
        cmdIds.add(cmdId);
        sBody.cmd_ids = cmdIds;
        body.add(sBody);
    }
}
