/*
 * Sends one request for devices not yet bound and handles its reply as an EventBus event on the
 * main thread. queryUnbindDevices builds the command and starts it asynchronously. The reply, or a
 * failure that onAsyncException turns into the same event type, arrives at onEventMainThread,
 * which stops the request, unregisters, runs the handleUnbindDevices hook and then calls the
 * listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.data.DataConstants;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DeviceUnbindQueryModel extends BaseRequest {

    private String uid;

    public DeviceUnbindQueryModel(Context context) {
        this.mContext = context;
    }

    public void queryUnbindDevices(Context context, boolean isNewUi, String familyId) {
        AppLogger.getCommDebugLogger().debug("QueryUnbinds.queryWifiSockets");
        this.mContext = context;
        this.uid = DataConstants.NO_VALUE;
        Command command = RequestFactory.sendDeviceTypeSsid(mContext, uid, familyId);

        doRequestAsync(mContext, this, command);
    }

    /**
     * Only a reply whose serial needProcess accepts and whose command is 66 is handled.
     * onAsyncException posts 66 too, so a failure takes this same path with a null list.
     */
    @SuppressWarnings("unused")
    public final void onEventMainThread(DeviceQueryUnbindEvent event) {
        AppLogger.getCommDebugLogger().debug("QueryUnbinds.onEventMainThread event.getDeviceUnbindList() = " + event.getDeviceUnbindList());
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 66) {
            stopRequest();
            unregisterEvent(this);
            handleUnbindDevices(event.getDeviceUnbindList(), reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Empty here; a subclass may override it to act on the list, which is null for failures,
     * before the listener is called.
     */
    public void handleUnbindDevices(ArrayList<DeviceQueryUnbind> deviceUnbindList, long reSerial, int result) {
    }

    @Override
    protected final void onAsyncException(final String tag, final long serial, int result) {
        EventBus.getDefault().post(new DeviceQueryUnbindEvent(null,
                66, serial, result));
    }

    public void cancel() {
        stopProcessResult();
    }
}
