/*
 * Sends a device update (name, type, room, IR device, extra id or preset flag) and mirrors the
 * server's answer into the local device table. The request values are kept in fields so the reply
 * handler can compare them with the stored device and copy only what was actually supplied. On
 * result 0 the device is saved and, for several device kinds, its room is also copied to related
 * devices. Result 26 deletes the device locally, and result 30 removes the reply's uid from the
 * current family. These three branches post a "device" view event, and every handled reply then
 * calls onModifyDeviceResult and the listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.ModifyDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AuthorityUtil;
import com.zenlavex.homemate.util.DeviceUtil2;

import java.util.List;

import de.greenrobot.event.EventBus;

public class ModifyDeviceModel extends BaseRequest {
    /**
     * Set by sendModifyDevice and read by the reply handler, so these fields describe the latest
     * request sent from this instance.
     */
    private String deviceName;
    private int deviceType;
    private String roomId;
    private String irDeviceId;
    private String deviceId;
    private int isPreset;
    private Context context;

    public ModifyDeviceModel(Context context) {
        this.context = context;
    }

    /**
     * Sends an update of only the preset flag and does not wait on it. An empty name, type -1, a
     * null room and an empty IR id all mean "leave unchanged" in the reply handler, so only
     * isPreset = onlyDisplay can change locally. The result is only logged.
     */
    public static void modifyDevice(String uid, String userName, String deviceId, int onlyDisplay) {
        ModifyDeviceModel model = new ModifyDeviceModel(ViHomeApplication.getContext()) {
            @Override
            public void onModifyDeviceResult(String uid, long serial, int result) {
                super.onModifyDeviceResult(uid, serial, result);
                AppLogger.getDevLoggerK().info("the modify result is:" + uid + "," + result);
            }
        };
        model.sendModifyDevice(uid, userName, "", -1, null, "", deviceId, "", onlyDisplay);
    }

    public void requestModifyDevice(String uid, String userName, String deviceName,
                                    int deviceType, String roomId, String irDeviceId, String
                                            deviceId, String extraId) {
        // isPreset -1 keeps the local preset flag unchanged, because the handler only applies
        // values of 0 or more.
        sendModifyDevice(uid, userName, deviceName, deviceType, roomId, irDeviceId, deviceId,
                extraId, -1);
    }

    private void sendModifyDevice(String uid, String userName, String deviceName, int deviceType,
                                  String roomId, String irDeviceId, String deviceId, String
                                          extraId, int isPreset) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.irDeviceId = irDeviceId;
        this.deviceId = deviceId;
        this.roomId = roomId;
        this.isPreset = isPreset;

        Command command = RequestFactory.sendDeviceUpdate(context, uid, userName, deviceId,
                deviceName, deviceType, roomId, irDeviceId, extraId, isPreset);
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(ModifyDeviceEvent event) {
        long serial = event.getSerial();
        String uid = event.getUid();
        if (needProcess(serial)) {
            unregisterEvent(this);

            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);

            DeviceDao deviceDao = DeviceDao.getInstance();
            // Looked up before the result branches because both the success path and the result-26
            // deletion use it.
            Device device = deviceDao.getDeviceById(deviceId);

            if (event.getResult() == 0) {
                if (null != device) {
                    // This is the type before the update; the 30/67 branch below picks related
                    // devices by this old type.
                    int originType = device.getDeviceType();

                    // Each field is copied only when it was supplied and differs: an empty name,
                    // type -1, a null room or an empty IR id leaves the stored value. For example,
                    // deviceType -1 from a caller keeps the device's current type.
                    if (!deviceName.equals("") && !deviceName.equals(device.getDeviceName())) {
                        device.setDeviceName(deviceName);
                    }
                    if (deviceType != -1 && deviceType != device.getDeviceType()) {
                        device.setDeviceType(deviceType);
                    }
                    if (null != roomId && !roomId.equals(device.getRoomId())) {
                        device.setRoomId(roomId);
                    }
                    if (!TextUtils.isEmpty(irDeviceId) && !irDeviceId.equals(device.getIrDeviceId())) {
                        device.setIrDeviceId(irDeviceId);
                    }
                    // The preset flag is applied only to devices matching isType107Device, and
                    // only for values 0 or above.
                    if (DeviceTypeChecker.isType107Device(device) && isPreset >= 0) {
                        device.setIsPreset(isPreset);
                    }

                    // After the device is saved, its room is pushed to related devices. Which
                    // devices count as related depends on the branch, and only the first matching
                    // branch runs.
                    if (device.getDeviceType() == 11
                            || device.getAppDeviceId() == 10) {
                        deviceDao.updateDevice(device);
                        List<Device> deviceList = deviceDao.queryNonRemoteDevices(device.getUid(),
                                device.getExtAddr());
                        for (Device model : deviceList) {
                            model.setRoomId(device.getRoomId());
                            deviceDao.updateDevice(model);
                        }
                    } else if ((originType == 30 || originType == 67)) {
                        deviceDao.updateDevice(device);
                        List<Device> deviceList = deviceDao.queryNonTypeDevices(device.getUid(),
                                originType);
                        for (Device model : deviceList) {
                            if (DeviceTypeChecker.isModel32bedeSpecial(model)) {
                                continue;
                            }
                            model.setRoomId(device.getRoomId());
                            deviceDao.updateDevice(model);
                        }
                    } else if (DeviceUtil2.isThermostatType(device.getDeviceType())
                            || DeviceTypeChecker.isModelE1b7(device) ||
                            DeviceUtil2.isSpecialSwitchDevice(device)) {
                        deviceDao.updateDevice(device);
                        // Every device returned for this uid and extAddr is given the device's
                        // room.
                        List<Device> devices = deviceDao.queryByUidAndExtAddr(device.getUid(),
                                device.getExtAddr(), true);
                        for (Device d : devices) {
                            d.setRoomId(device.getRoomId());
                            deviceDao.updateDevice(d);
                        }
                    } else {
                        deviceDao.updateDevice(device);
                    }
                    ViewEvent.postViewEvent("device");
                }
            } else if (event.getResult() == 26) {
                // When the device is not stored locally, a stub with just the id and the requested
                // type is built so the cascade delete still runs for that id.
                if (device == null) {
                    device = new Device();
                    device.setDeviceId(deviceId);
                    device.setDeviceType(deviceType);
                }
                DeviceUtil2.deleteDeviceCascade(context, device);
                ViewEvent.postViewEvent("device");
            } else if (!TextUtils.isEmpty(uid) && event.getResult() == 30) {
                // drop this uid from the current family's members
                AuthorityUtil.removeFamilyMember(context, FamilyManager.getCurrentFamilyId(), uid);
                ViewEvent.postViewEvent("device");
            }

            // Called for every handled reply, after the local table has been brought in line.
            onModifyDeviceResult(uid, serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }

        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" +
                    serial + ",serial:" + mSerials);
        }
    }

    public void onModifyDeviceResult(String uid, long serial, int result) {
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Async failures come back as a command-73 ModifyDeviceEvent with the failing uid, so a
        // failure code of 26 or 30 takes the same local cleanup path as a server reply.
        EventBus.getDefault().post(
                new ModifyDeviceEvent(73, serial, result, uid, ""));
    }
}
