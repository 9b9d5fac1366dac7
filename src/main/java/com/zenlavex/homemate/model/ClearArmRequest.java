/*
 * Sends a device delay-time command for one device under a uid through the asynchronous request
 * path and reports the outcome to eventDataListener. Replies arrive as ClearArmEvent with command
 * 151 in onEventMainThread, which accepts only serials owned by this request. Transport failures
 * go through onAsyncException to the same listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.ClearArmEvent;
import com.zenlavex.homemate.util.AppLogger;

/**
 * 发送设备延时,清除告警信息,走异步逻辑
 */

public class ClearArmRequest extends BaseRequest {

    private String uid;
    private String deviceId;

    public ClearArmRequest(Context context) {
        mContext = context;
    }

    public void clearArm(String uid, String deviceId, int arm) {
        this.uid = uid;
        this.deviceId = deviceId;
        Command commandTwo = RequestFactory.sendDeviceDelayTime(mContext, uid, deviceId, arm);
        doRequestAsync(mContext, this, commandTwo);
    }

    public final void onEventMainThread(ClearArmEvent event) {
        final long serialClear = event.getSerial();
        // The handler unregisters itself on the first matching reply; when isUpdateData returns
        // true, the request is neither stopped nor forwarded.
        if (needProcess(serialClear) && event.getCmd() == 151) {
            unregisterEvent(this);
            if (!isUpdateData(serialClear, event.getResult())) {
                stopRequest(serialClear);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." +
                    "reSerial:" + serialClear + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // The failure is built as a ClearArmEvent that carries errorCode as its result. It goes
        // straight to the listener instead of onto EventBus, so onEventMainThread never sees it.
        ClearArmEvent event = new ClearArmEvent(151, serial, uid, errorCode);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }
}
