package com.velravik.video.sdk.platform.device.senser;

import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

/**
 * 能读取空气质量传感器的设备
 */
public interface AirQualitySenserInterface {

    /**
     * 读取空气质量
     *
     * @return 是否成功发起异步调用
     */
    boolean obtainSenserAirQuality(int senserId, PlatformResultHandler handler);
}
