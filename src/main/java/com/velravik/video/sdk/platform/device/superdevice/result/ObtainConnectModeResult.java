/*
 * Holds the reply to a connection-mode query, decoding the raw code into ConnectMode. The
 * request-id constructor fixes reqCmd to obtainConnectMode, and the second constructor adds the
 * decoded mode.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.ConnectMode;

public class ObtainConnectModeResult extends PlatformResult {
    private ConnectMode mCurrentMode = null;

    public ObtainConnectModeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainConnectMode;
    }

    public ObtainConnectModeResult(int requestId, int connectMode) {
        this(requestId);
        // A code outside 1 to 3 leaves mCurrentMode null, the same as when no mode was supplied.
        mCurrentMode = ConnectMode.getConnectMode(connectMode);
    }

    /**
     * 获取当前连接类型
     * 
     * @see ConnectMode
     */
    public ConnectMode getCurrentConnectMode() {
        return mCurrentMode;
    }
}
