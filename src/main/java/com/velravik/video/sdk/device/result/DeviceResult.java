/*
 * Abstract base for device command results. Each subclass constructor sets both protected fields:
 * the request id and the DeviceCmd tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * 设备操作结果, requestId为调用时传入的业务标识符, reqCmd为对应的设备命令
 */
public abstract class DeviceResult {
    protected int requestId;
    protected DeviceCmd reqCmd;

    public int getRequestId() {
        return requestId;
    }

    public DeviceCmd getRequestCommand() {
        return reqCmd;
    }
}
