package com.velravik.video.sdk.cloud.storage.entity;

import java.io.Serializable;

/**
 * 用户设备的一条云录像记录
 */
public class UserDeviceRecord implements Serializable {
}
