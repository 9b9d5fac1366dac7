/*
 * Callback for device commands. Both paths receive a DeviceResult, whose request id and command
 * show which call finished.
 */
package com.velravik.video.sdk.device.handler;

import com.velravik.video.sdk.device.result.DeviceResult;

/**
 * 设备操作的异步回调
 */
public interface DeviceResultHandler {
    void onSuccess(DeviceResult result);

    /**
     * @param errorCode 设备返回的错误码
     */
    void onFailure(DeviceResult result, int errorCode);
}
