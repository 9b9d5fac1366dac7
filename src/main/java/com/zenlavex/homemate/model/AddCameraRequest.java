/*
 * Adds a camera through a remote-only command and, on a successful reply, stores the returned
 * camera info and device locally before reporting to the subclass. addCamera builds the command,
 * remembers the deviceId and starts the async request. onEventMainThread then picks out the
 * AddCameraEvent by serial and cmd 54. onAsyncException turns transport failures into the same
 * kind of event, so success and failure share one handling path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public abstract class AddCameraRequest extends BaseRequest {
    private static final String TAG = AddCameraRequest.class.getSimpleName();
    private Context context;
    private String deviceId;

    public AddCameraRequest(Context context) {
        this.context = context;
    }

    public void addCamera(String deviceId, String uid, int type, String password) {
        Command command = RequestFactory.sendCameraAdd(context, deviceId, uid, type, password);
        // Restricts the command to the remote route through RequestConfig.getOnlyRemoteConfig().
        command.setRequestConfig(RequestConfig.getOnlyRemoteConfig());
        // Kept so that onAddCameraResult hands back the id the caller asked for; the event is not
        // consulted for it.
        this.deviceId = deviceId;
        doRequestAsync(context, this, command);
    }


    public final void onEventMainThread(AddCameraEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 54) {
            unregisterEvent(this);
            // unregisterEvent has already run by this point. If isUpdateData reports the result as
            // an update for this serial, the event is dropped without stopping the request or
            // calling any listener.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                // Local tables are written only on result 0; the generic eventDataListener is
                // notified before the subclass callback.
                if (event.getResult() == 0) {
                    CameraInfoDao cameraInfoDao = new CameraInfoDao();
                    cameraInfoDao.saveCameraInfo(event.getCameraInfo());
                    DeviceDao deviceDao = DeviceDao.getInstance();
                    deviceDao.saveDevice(event.getDevice());
                }

                // 监听model层结果返回
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
                onAddCameraResult(deviceId, serial, event.getResult(), event.getDevice());
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Error code 322 is reported as 302; every other code passes through unchanged, with null
        // camera info and a null device.
        if (errorCode == 322) {
            errorCode = 302;
        }
        EventBus.getDefault().post(new AddCameraEvent(54, serial, errorCode, null, null));
    }

    public abstract void onAddCameraResult(String deviceId, long serial, int resultCode, Device device);
}
