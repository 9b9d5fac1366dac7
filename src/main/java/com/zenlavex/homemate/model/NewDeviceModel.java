/*
 * Handles new-device notifications from the event bus: it saves newly reported cameras,
 * acknowledges each notification and forwards the device or camera to a callback. register2
 * subscribes and clears the set of keys already seen, and unregister2 unsubscribes and clears it
 * as well. Each event builds a key from an address and a device id. That key set, guarded by the
 * instance lock, decides whether a camera is skipped as already joined. Ordinary devices are
 * acknowledged and forwarded even when their key was seen before.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.callback.CameraDeviceCallback;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.base.BaseEventRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * 新设备接入通知
 */
public class NewDeviceModel extends BaseEventRequest {

    private static final String TAG = NewDeviceModel.class.getSimpleName();
    private CameraDeviceCallback deviceCallback;
    /**
     * Holds keys of the form extAddr_deviceId, or cameraUid_ for cameras; it only grows until
     * register2 or unregister2 clears it.
     */
    private Set<String> joinedDeviceKeys = new HashSet<>();
    private DeviceDao deviceDao;
    private LinkageConditionDao cameraDao;

    public NewDeviceModel() {
        super();
        deviceDao = DeviceDao.getInstance();
        cameraDao = LinkageConditionDao.getInstance();
    }

    public void register2(Context context) {
        mContext = context;
        // Checking isRegistered first lets register2 be called repeatedly without EventBus
        // rejecting a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(NewDeviceModel.this)) {
            EventBus.getDefault().register(NewDeviceModel.this);
        }
        clearJoinedKeys();
    }

    public void unregister2() {
        if (EventBus.getDefault().isRegistered(NewDeviceModel.this)) {
            EventBus.getDefault().unregister(NewDeviceModel.this);
        }
        synchronized (this) {
            if (joinedDeviceKeys != null) {
                joinedDeviceKeys.clear();
            }
        }
    }

    /**
     * @param event 接入设备事件通知
     */
    public final void onEventMainThread(NewDeviceEvent event) {
        synchronized ("NEWDEVICE_LOCK") {
            String familyId = event.getUid();
            // Events without a family uid are dropped with no acknowledgement.
            if (!StringUtil2.isEmpty(familyId)) {
                Device device = event.getDevice();
                boolean isCameraDevice;
                String joinedKey = "";
                // A null device marks a camera event; isCameraDevice becomes true even if the
                // camera info is also null, in which case no camera is saved and the key keeps its
                // initial value.
                if (device == null) {
                    CameraInfo camera = event.getCameraInfo();
                    if (camera != null) {
                        joinedKey = buildJoinedKey(camera.getCameraUid(), "");
                        // A camera seen before returns here, before the acknowledgement, so
                        // repeats are neither saved nor answered.
                        if (isJoined(joinedKey)) {
                            AppLogger.getCommDebugLogger().error("onEventMainThread()-This camera(" + joinedKey + ") has been join in.");
                            return;
                        }
                        CameraInfoDao cameraInfoDao = new CameraInfoDao();
                        cameraInfoDao.saveCameraInfo(camera);
                    }
                    isCameraDevice = true;
                } else {
                    joinedKey = buildJoinedKey(device.getExtAddr(), device.getDeviceId());
                    isCameraDevice = false;
                }
                // Acknowledges with command 37 and result 0 for every event that gets this far,
                // including devices whose key was already recorded.
                returnResult(familyId, 37, event.getSerial(), 0);
                if (!isJoined(joinedKey)) {
                    addJoinedKey(joinedKey);
                }
                if (isCameraDevice) {
                    notifyCameraAdded(event.getCameraInfo());
                } else {
                    // A device without a device id is only logged and is not forwarded.
                    if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
                        AppLogger.getCommLogger().warn("device is error.");
                    } else {
                        notifyDeviceAdded(device);

                        AppLogger.getCommDebugLogger().info("callBack-device" + device);
                    }
                }
            }
        }
    }

    private void addJoinedKey(String key) {
        synchronized (this) {
            joinedDeviceKeys.add(key);
        }
    }

    private void clearJoinedKeys() {
        synchronized (this) {
            joinedDeviceKeys.clear();
        }
    }

    private boolean isJoined(String key) {
        synchronized (this) {
            return joinedDeviceKeys.contains(key);
        }
    }

    /**
     * For example, extAddr "A1" and deviceId "7" give "A1_7", and camera uid "C9" gives "C9_".
     */
    private String buildJoinedKey(String extAddr, String deviceId) {
        return extAddr + "_" + deviceId;
    }

    private void notifyDeviceAdded(Device device) {
        // Posts a "device" view refresh before the callback, even when no callback is set.
        ViewEvent.postViewEvent("device");
        if (deviceCallback != null) {
            deviceCallback.onDeviceInfo(device);
        }
    }

    private void notifyCameraAdded(CameraInfo camera) {
        if (deviceCallback != null) {
            deviceCallback.onCameraInfo(camera);
        }
    }

    public void setDeviceCallback(CameraDeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }
}
