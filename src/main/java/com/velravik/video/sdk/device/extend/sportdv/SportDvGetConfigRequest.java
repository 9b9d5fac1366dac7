/*
 * Builds the "ConfGet" command from a request id alone; the constructor leaves the body string
 * null.
 */
package com.velravik.video.sdk.device.extend.sportdv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

public class SportDvGetConfigRequest extends DeviceExtendJsonRequest {
    private String body;

    public SportDvGetConfigRequest(int request_id) {
        this.request_id = request_id;
        cmd = "ConfGet";
    }
}
