/*
 * Deletes a device, or everything under a uid, on the server and then cleans up the local tables.
 * All public entry points end in requestDeleteDevice, which records uid, deviceId, extAddr and
 * deviceType for use when the DeleteDeviceEvent with command 18 arrives. On success, a deviceId
 * leads to a cascade delete of that device. A null deviceId clears the uid's linkage, scene,
 * remote-binding and authority data, and for types 44, 45 and 113 reloads server data. Some
 * failures of those types still drop the authority entry. The result then goes to the overridable
 * onDeleteDeviceResult and to eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AuthorityUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceUtil2;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 删除设备
 */
public class DeleteDeviceRequest extends BaseRequest {

    private Context context;
    private String uid;
    private String deviceId;
    private String extAddr;
    /**
     * Set only by deleteBlueDevice and copied into the Device used for the cascade delete.
     */
    private String blueExtAddr;
    /**
     * deviceType is not sent to the server; it only selects local cleanup paths when the reply
     * arrives.
     */
    private int deviceType;

    public DeleteDeviceRequest(Context context) {
        this.context = context;
    }

    public void deleteDevice(String uid, String familyId, String deviceId, String extAddr,
                             int deviceType) {
        AppLogger.getCommLogger().debug("uid:" + uid + ",extAddr:" + extAddr + ",deviceId:"
                + deviceId + ",deviceType:" + deviceType);
        requestDeleteDevice(uid, familyId, deviceId, extAddr, deviceType);
    }

    public void deleteDeviceByUid(String uid, String familyId) {
        // A null deviceId requests deletion of everything under the uid, and the reply handler
        // then takes the uid branch.
        this.deleteDeviceChecked(uid, familyId, null);
    }

    /**
     * 删除设备
     *
     * @param uid
     * @param familyId
     * @param deviceId
     */
    public void deleteDeviceChecked(String uid, String familyId, String deviceId) {
        AppLogger.getCommLogger().debug("uid:" + uid);
        // 特定设备删除时需要带上设备类型
        if (DeviceTypeChecker.getInstance().hasWifiOrHubFlag(uid)) {
            // Type 44 is recorded for uids with the Wi-Fi or hub flag, so a later reply triggers
            // the server reload or the failure cleanup for that type; other uids get -1.
            deviceType = 44;
            requestDeleteDevice(uid, familyId, deviceId, null, deviceType);
        } else {
            requestDeleteDevice(uid, familyId, deviceId, null, -1);
        }
    }

    /**
     * 删除蓝牙设备
     */
    public void deleteBlueDevice(String uid, String familyId, String deviceId, String extAddr,
                                 String blueExtAddr, int deviceType) {
        this.blueExtAddr = blueExtAddr;
        requestDeleteDevice(uid, familyId, deviceId, extAddr, deviceType);
    }

    public void requestDeleteDevice(String uid, String familyId, String deviceId, String extAddr,
                                    int deviceType) {
        this.uid = uid;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.extAddr = extAddr;
        // Only uid, familyId, deviceId and extAddr go into the command.
        Command command = RequestFactory.sendDeviceDelete(context, uid, familyId, deviceId, extAddr);
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(DeleteDeviceEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 18) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                int result = event.getResult();
                AppLogger.getCommLogger().debug("uid:" + uid + ",extAddr:" + extAddr + ",deviceId:"
                        + deviceId);
                // Result 26 is handled like 0 and passed to onDeleteDeviceResult as 0;
                // eventDataListener still receives the event with its original result.
                if (result == 0 || result == 26) {
                    // With a deviceId only that device is removed, by cascade, using the stored
                    // type, addresses and uid.
                    if (!TextUtils.isEmpty(deviceId)) {
                        Device device = new Device();
                        device.setDeviceId(deviceId);
                        device.setDeviceType(deviceType);
                        device.setUid(uid);
                        device.setExtAddr(extAddr);
                        device.setBlueExtAddr(blueExtAddr);
                        // 级联删除
                        DeviceUtil2.deleteDeviceCascade(context, device);
                    } else {
                        // In this branch the uid comes from the event, not from the field.
                        String uid = event.getUid();
                        String familyId = FamilyManager.getCurrentFamilyId();
                        AppLogger.getCommLogger().debug("Delete " + uid + " from family " + familyId);
                        // Linkage outputs, conditions, scene bindings and remote bindings for the
                        // uid are removed before its authority entry.
                        deleteUidData(context, uid);
                        removeRemoteBindings(uid);
                        AuthorityUtil.removeAuthority(context, familyId, uid);
                        if (deviceType == 44
                                || deviceType == 45
                                || deviceType == 113) {
                            ServerLoader.getInstance(context).loadServerData();
                        }
                    }
                    result = 0;
                    ViewEvent.postViewEvent("device");
                } else {
                    // For types 44, 45 and 113, a failure that is a status code or equals 7 or 48
                    // still removes the uid's authority in the current family and refreshes the
                    // device view.
                    if ((deviceType == 44 || deviceType == 45 || deviceType
                            == 113) && (DeviceUtil2.isStatusCode(result) ||
                            result == 7 || result == 48)) {
                        AuthorityUtil.removeAuthority(context, FamilyManager.getCurrentFamilyId(),
                                uid);
                        ViewEvent.postViewEvent("device");
                    }
                }
                onDeleteDeviceResult(event.getUid(), reSerial, result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Empty hook for subclasses; it receives the event's uid, the serial and the result after
     * local cleanup.
     */
    public void onDeleteDeviceResult(String uid, long serial, int result) {

    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Posting the failure on EventBus sends it through onEventMainThread like a server reply.
        // That includes the authority cleanup for types 44, 45 and 113 when errorCode is 7 or 48.
        EventBus.getDefault().post(new DeleteDeviceEvent(uid, 18,
                serial, errorCode));
    }

    /**
     * 删除设备相关的联动输出、联动条件和场景绑定
     */
    public void deleteUidData(Context context, String uid) {
        // Each of the three tables loses every row whose uid column equals the given uid.
        new LinkageOutputDao().deleteByColumn("uid", uid);
        LinkageConditionDao.getInstance().deleteByColumn("uid", uid);
        new SceneBindDao().deleteByColumn("uid", uid);
    }

    /**
     * 删除wifi设备，同时删除对应的遥控器绑定
     */
    private void removeRemoteBindings(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            AppLogger.getDevLoggerJ().info("删除wifi设备,同时删除对应的遥控器绑定 ；" + " delete device uid = " + uid);
            // Every device row under the uid has its remote bindings removed by deviceId; an empty
            // uid or no rows does nothing.
            List<Device> deviceList = DeviceDao.getInstance().queryByUid(uid);
            if (CollectionUtil.isNotEmpty(deviceList)) {
                RemoteBindDao remoteBindDao = new RemoteBindDao();
                for (Device device : deviceList) {
                    remoteBindDao.deleteByDevice(device.getDeviceId());
                }
            }
        }
    }
}
