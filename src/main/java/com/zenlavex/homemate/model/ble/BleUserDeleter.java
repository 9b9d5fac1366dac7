/*
 * Deletes a door-lock user server-first: a DoorUserUpdateModel update for the slot runs before a
 * BLE request removes it on the lock. A snapshot of the local DoorUserBind is read at the start,
 * so that if the lock step fails the server record's delFlag can be set back to 0 before the BLE
 * error is reported. On full success the local record is marked deleted and the slot index goes to
 * DeleteUserCallback. Server failures are reported as FailType.SERVER.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.BleTimeRequest;
import com.zenlavex.homemate.ble.protocol.BleDoorUserSetter;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.model.lock.door.DoorUserAttrModel;
import com.zenlavex.homemate.model.lock.door.DoorUserUpdateModel;
import com.zenlavex.homemate.util.AppLogger;

public class BleUserDeleter {


    public interface DeleteUserCallback {
        void onResult(int authorizedId);

        void onError(FailType fromBc, int error);
    }

    DoorUserAttrModel serverTask;
    DoorUserUpdateModel userAddTask;
    DeleteUserCallback listener;
    BleTimeRequest bleTask;
    private int userIndex;
    private String extAddr;
    private DoorUserBind localBind;

    public void setListener(DeleteUserCallback listener) {
        this.listener = listener;
    }

    public void deleteUser(int userIndex, String extAddr, String limitNum, String promoter) {
        this.userIndex = userIndex;
        this.extAddr = extAddr;
        // Read before any server change, so the snapshot holds the record as it was; it is null
        // when no local row exists, and restoreLocal then skips the server restore.
        localBind = DoorUserBindDao.getInstance().getByExtAddrAndAuthorizedId(extAddr, userIndex);
        cancel();
        deleteOnServer(userIndex, extAddr, limitNum, promoter);
    }

    private void deleteOnBle(int userIndex) {
        bleTask = new BleTimeRequest();
        bleTask.setTimeCallback(new BleTimeRequest.TimeCallback() {
            @Override
            public void onTimeResult(int status, long time) {
                // Only a zero BLE status completes the delete; any other status starts the server
                // restore with that status as the error.
                if (status == 0) {
                    DeviceSettingRequest.syncUserUpdateTime(extAddr, time);
                    onServerResult(userIndex);
                } else {
                    restoreLocal(status);
                }
            }
        });
        bleTask.requestTime(userIndex);
    }

    private void deleteOnServer(int userIndex, String extAddr, String limitNum, String promoter) {
        DoorUserBind bind = BleDoorUserSetter.createDoorUserBind(userIndex, extAddr, limitNum, promoter);
        userAddTask = new DoorUserUpdateModel();
        userAddTask.setListener(new DoorUserUpdateModel.ResultListener() {
            @Override
            public void onResult(int errorCode) {
                // error 26: mark the local record deleted and treat it as success
                if (errorCode == 26) {
                    DoorUserBindDao.getInstance().markDeletedByAuthorizedId(extAddr, userIndex);
                    errorCode = 0;
                }
                if (errorCode != 0) {
                    AppLogger.getDevLoggerK().error("删除用户失败");
                    onError(FailType.SERVER, errorCode);
                } else {
                    deleteOnBle(userIndex);
                }
            }
        });
        userAddTask.sendUpdate(bind, 0);
    }

    private void restoreLocal(int error) {
        if (localBind == null) {
            AppLogger.getDevLoggerK().debug("删除用户失败,本地数据为空，直接返回");
            onError(FailType.BLE, error);
        } else {
            serverTask = new DoorUserAttrModel();
            serverTask.setListener(new DoorUserAttrModel.ResultListener() {
                @Override
                public void onResult(int errorCode) {
                    AppLogger.getDevLoggerK().debug("删除用户失败，服务器恢复结果为:" + errorCode);
                    // The restore's own error code is only logged; the caller gets the BLE status
                    // as a FailType.BLE error whether or not the restore worked.
                    onError(FailType.BLE,error);
                }
            });
            // Sends delFlag with value 0 for the snapshot binding, the step that puts the server
            // record back after the lock refused the delete.
            serverTask.sendAttribute(localBind, "delFlag", 0, 0);
        }
    }

    public void onServerResult(int authorizedId) {
        // Uses the slot and extAddr saved by deleteUser rather than the argument, and marks the
        // local row deleted even when no listener is set.
        DoorUserBindDao.getInstance().markDeletedByAuthorizedId(extAddr, userIndex);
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

        if (serverTask != null) {
            serverTask.stopProcessResult();
            serverTask = null;
        }

        if (bleTask != null) {
            bleTask.stopRequest();
            bleTask = null;
        }
    }

    public void reset() {
        cancel();
        listener = null;
    }


}
