/*
 * Asks the server for a page of a device's data and passes replies to the listener.
 * queryWifiDeviceData sends the last login user name, the given uid, the device id, update time,
 * page number and data type. Replies with cmd 147 and an accepted serial stop the send task and go
 * to eventDataListener; release unregisters and stops requests. A failed request is posted as the
 * same event type, with placeholder values.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public class WifiDeviceDataModel extends BaseRequest {
    private Context context;

    public WifiDeviceDataModel(Context context) {
        this.context = context;
    }

    /**
     * 查询WIFI设备返回数据
     */
    public void queryWifiDeviceData(String uid, String deviceId, long updateTime, int pullPageNum, String dataType) {
        // The first user argument comes from UserPrefs, while uid is the one the caller passed.
        Command command = RequestFactory.sendUserDataPage(context, UserPrefs.getLastLoginUserName(context), uid, deviceId, updateTime, pullPageNum, dataType);
        doRequestAsync(context, this, command);
    }

    public void release() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 处理服务器返回数据
     */
    public final void onEventMainThread(QueryWifiDeviceDataEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 147) {
            // stopSendTask is used instead of stopRequest, and the handler stays registered until
            // release.
            stopSendTask(serial);
            // Events that fail the check fall through with no log, unlike the other models.
            AppLogger.getCommDebugLogger().debug("QueryWifiDeviceDataEvent-eventDataListener:" + eventDataListener);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // The failure event carries the current user id, -1 for two ints, update time 0 and null
        // data.
        QueryWifiDeviceDataEvent event = new QueryWifiDeviceDataEvent(147, serial, errorCode, UserPrefs.getCurrentUserId(context), -1, -1, 0L, null);
        EventBus.getDefault().post(event);
    }
}
