package com.zenlavex.homemate.device.velravik.server;

import java.util.List;

/**
 * The stages are called in order: devices, then cloud states, then user cloud info; onError may
 * end the chain at any stage.
 */
public interface CameraServerView {
    void onDevicesLoaded(List<DeviceCloudInfo> cameraItems);//设备加载完成

    void onCloudStatesLoaded(List<DeviceCloudInfo> cameraItems);//服务状态加载完成

    void onUserCloudInfoLoaded(List<DeviceCloudInfo> cameraItems);//服务具体信息加载完成

    void onError(String err);//执行错误
}
