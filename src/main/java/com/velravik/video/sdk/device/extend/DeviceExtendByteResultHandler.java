/*
 * Single-method callback that takes raw bytes and declares no failure path.
 */
package com.velravik.video.sdk.device.extend;

/**
 * 透传数据的回调, 收到设备上传的每一条扩展数据
 */
public interface DeviceExtendByteResultHandler {
	void onSuccess(byte[] data);
}
