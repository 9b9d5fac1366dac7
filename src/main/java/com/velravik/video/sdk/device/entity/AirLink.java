/*
 * Exposes a single static stop method that passes straight through to DanaAirLink.stop.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.jni.DanaAirLink;

/**
 * 声波/广播配网(AirLink)
 */
public class AirLink {

    /**
     * 停止配网
     */
    public static void stop() {
        DanaAirLink.stop();
    }
}
