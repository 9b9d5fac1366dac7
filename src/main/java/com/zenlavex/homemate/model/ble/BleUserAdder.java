/*
 * Adds a door-lock user in two steps: a BLE query asks the lock for a user slot and a timestamp,
 * then a DoorUserBindModel creates the matching binding on the server. If the server step fails, a
 * BleTimeRequest is sent for the same slot before the server error is reported. On success the
 * timestamp is stored in BleDevicePrefs. Each addUser call first stops the earlier query and
 * server task, and outcomes reach the caller only through the AddUserCallback set with
 * setListener.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.BleTimeRequest;
import com.zenlavex.homemate.ble.BleUserQueryRequest;
import com.zenlavex.homemate.ble.protocol.BleDoorUserSetter;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.model.lock.door.DoorUserBindModel;
import com.zenlavex.homemate.prefs.BleDevicePrefs;
import com.zenlavex.homemate.util.AppLogger;

public class BleUserAdder {


    public interface AddUserCallback {
        void onResult(int authorizedId);

        void onError(FailType fromBc, int error);
    }

    DoorUserBindModel serverAddTask;
    BleUserQueryRequest bleTask;
    BleTimeRequest bleDeleteTask;
    AddUserCallback listener;

    public void setListener(AddUserCallback listener) {
        this.listener = listener;
    }

    public void addUser(String userName, String extAddr, String usesNumLimit, String promoter) {
        cancel();
        startBleAdd(userName, extAddr, usesNumLimit, promoter);
    }

    private void startBleAdd(String userName, String extAddr, String usesNumLimit, String promoter) {
        bleTask = new BleUserQueryRequest();
        bleTask.setUserQueryCallback(new BleUserQueryRequest.UserQueryCallback() {
            @Override
            public void onUserQueryResult(int status, int userIndex, long time) {
                // Status 0 means the lock returned a slot, and the slot index and lock time go on
                // to the server step; any other status ends the run as a BLE failure carrying that
                // status.
                if (status == 0) {
                    createUserOnServer(userIndex, userName, extAddr, usesNumLimit, promoter, time);
                } else {
                    onError(FailType.BLE, status);
                }
            }
        });
        bleTask.queryUser();
    }

    private void createUserOnServer(int userIndex, String userName, String extAddr, String usesNumLimit, String promoter, long time) {
        DoorUserBind bind = BleDoorUserSetter.createDoorUserBind(userIndex, extAddr, usesNumLimit, promoter);
        bind.setName(userName);
        serverAddTask = new DoorUserBindModel();
        serverAddTask.setListener(new DoorUserBindModel.ResultListener() {
            @Override
            public void onResult(int errorCode) {
                if (errorCode != 0) {
                    AppLogger.getDevLoggerK().error("创建用户失败");
                    // A failed server create triggers a BLE request on the slot the lock just
                    // assigned; the caller later receives the server error code, not the BLE
                    // status.
                    startBleDelete(userIndex, extAddr, errorCode);

                } else {
                    // The query timestamp is stored under the device's Bluetooth address; if no
                    // device matches extAddr this step is skipped and success is still reported.
                    Device device = DeviceDao.getInstance().getLatestDevice("extAddr", extAddr);
                    if (device != null) {
                        BleDevicePrefs.setUpdateTime(device.getBlueExtAddr(), time);
                    }
                    onServerResult(userIndex);
                }
            }
        });
        serverAddTask.sendBind(bind, time);
    }

    private void startBleDelete(int userIndex, String extAddr, int error) {
        bleDeleteTask = new BleTimeRequest();
        bleDeleteTask.setTimeCallback(new BleTimeRequest.TimeCallback() {
            @Override
            public void onTimeResult(int status, long time) {
                // Runs whatever the BLE status is: the status is only logged, the lock time is
                // synced for extAddr, and the original server error is reported as
                // FailType.SERVER.
                AppLogger.getDevLoggerK().debug("the ble delete result is:" + status);
                DeviceSettingRequest.syncUserUpdateTime(extAddr, time);
                onError(FailType.SERVER, error);
            }
        });

        bleDeleteTask.requestTime(userIndex);
    }

    public void onServerResult(int authorizedId) {
        if (listener != null) {
            listener.onResult(authorizedId);
        }
    }

    public void onError(FailType type, int error) {
        if (listener != null) {
            listener.onError(type, error);
        }
    }

    private void cancel() {
        if (bleTask != null) {
            bleTask.stopRequest();
            bleTask = null;
        }
        if (serverAddTask != null) {
            serverAddTask.stopProcessResult();
            serverAddTask = null;
        }
    }

    /**
     * Stops the pending tasks and drops the listener; onServerResult and onError check for null,
     * so any later callback is silently dropped.
     */
    public void reset() {
        cancel();
        listener = null;
    }


}
