/*
 * Kinds of device the cloud storage SDK handles, with no numeric codes.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 云存储设备的类型
 */
public enum DeviceType {
    IPC,
    DOOR_BELL
}
