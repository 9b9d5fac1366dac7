package com.velravik.video.sdk.platform.device.doormagnet;

import com.velravik.video.sdk.platform.device.hub.HubDevice;

/**
 * 门磁
 */
public class DoorMagnet extends HubDevice {
}
