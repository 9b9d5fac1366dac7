/*
 * Reports the outcome of a getDeviceServers request. Both constructors stamp the request id and
 * command, and the two-argument form also records the server's error code.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * The device server paths themselves are kept inside VelravikCloud; this result only reports the
 * server code.
 */
public class GetDeviceServersResult extends PlatformResult {
    private int errorCode;

    public GetDeviceServersResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDeviceServers;
    }

    public GetDeviceServersResult(int requestId, int errorCode) {
        this(requestId);
        // The super qualifier is needed because this class declares its own errorCode field, so
        // only the qualified form writes the inherited PlatformResult field.
        super.errorCode = errorCode;
    }
}
