/*
 * Sends a device's sub-device type to the server and, on success, writes the same Device object to
 * the local store. The device passed to setSubDeviceType is kept, so that onEventMainThread can
 * persist it when the reply with cmd 218 and a matching serial returns result 0. There is no
 * abstract result callback; results reach callers only through eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.SetSubDeviceTypeEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public class SubDeviceTypeRequest extends BaseRequest {

    private static final String TAG = SubDeviceTypeRequest.class.getSimpleName();
    private Context context;
    private Device device;

    public SubDeviceTypeRequest(Context context) {
        this.context = context;
    }

    public void setSubDeviceType(final String uid, final Device device) {
        // A null device sends nothing and leaves the previously kept device unchanged.
        if (device == null) {
            return;
        }
        this.device = device;
        Command cmd = RequestFactory.sendSubDeviceType(context,
                uid,device.getUid(), device.getDeviceId(), device.getSubDeviceType());
        doRequestAsync(context, this, cmd);
    }

    public final void onEventMainThread(SetSubDeviceTypeEvent event) {
        long serail = event.getSerial();
        if (!needProcess(serail) || event.getCmd() != 218) {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serail + ",serial:" + mSerials);
            return;
        }
        unregisterEvent(this);
        if (isUpdateData(serail, event.getResult())) {
            return;
        }
        stopRequest(serail);
        if (event.getResult() == 0) {
            // The stored record is the caller's object as it was sent, not data taken from the
            // reply.
            DeviceDao.getInstance().updateDevice(device);
        }
        //EventData
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * 发送失败调用该方法
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Uses cmd 218 so the failure event passes the handler's filter; nothing is written unless
        // its result is 0.
        EventBus.getDefault().post(new SetSubDeviceTypeEvent(218, serial, result));
    }
}
