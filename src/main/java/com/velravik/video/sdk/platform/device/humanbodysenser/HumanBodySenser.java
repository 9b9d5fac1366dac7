package com.velravik.video.sdk.platform.device.humanbodysenser;

import com.velravik.video.sdk.platform.device.hub.HubDevice;

/**
 * 人体传感器
 */
public class HumanBodySenser extends HubDevice {
}
