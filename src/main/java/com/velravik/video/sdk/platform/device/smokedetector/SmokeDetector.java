package com.velravik.video.sdk.platform.device.smokedetector;

import com.velravik.video.sdk.platform.device.hub.HubDevice;

/**
 * 烟雾报警器
 */
public class SmokeDetector extends HubDevice {
}
