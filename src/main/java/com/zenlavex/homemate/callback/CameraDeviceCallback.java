/*
 * Two callbacks that implementers must both provide: one delivers a Device, the other a
 * CameraInfo.
 */
package com.zenlavex.homemate.callback;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;

/**
 * Description:处理摄像头设备的回调
 */
public interface CameraDeviceCallback {
    void onDeviceInfo(Device device);

    void onCameraInfo(CameraInfo cameraInfo);
}
