/*
 * Builds the "DevSpecGet" command from a request id alone, leaving the body string null as
 * SportDvGetConfigRequest does.
 */
package com.velravik.video.sdk.device.extend.sportdv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

/**
 * 获取设备规格信息
 */
public class SportDvGetDevSpecificationRequest extends DeviceExtendJsonRequest {
    private String body;

    public SportDvGetDevSpecificationRequest(int request_id) {
        this.request_id = request_id;
        cmd = "DevSpecGet";
    }
}
