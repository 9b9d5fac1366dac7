/*
 * Air quality sensor that asks the session for its reported air quality data using the V4
 * device-report call, with the answer going to the handler asynchronously.
 */
package com.velravik.video.sdk.platform.device.senser;

import com.velravik.video.sdk.platform.device.hub.HubDevice;
import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

/**
 * 空气质量传感器：读取本设备上报的空气质量数据
 */
public class AirQualitySenser extends HubDevice implements AirQualitySenserInterface {

    @Override
    public boolean obtainSenserAirQuality(int senserId, PlatformResultHandler handler) {
        // Targets this device's own id rather than getHubId. The returned boolean only says
        // whether the session started the call; the data arrives later at the handler.
        return Session.getSession().getDeviceReportDataV4(senserId, getDeviceId(),
                SupportControlCmd.OBTAIN_SENSER_AIR_QUALITY.getCmd(), handler);
    }
}
