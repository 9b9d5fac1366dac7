/*
 * Sets a credential for one user in three steps: the current value is saved from the local
 * binding, the server attribute named by the password argument is cleared with an empty value, and
 * only then is it sent to the lock with a BleIdentifyRequest. For fingerprint keys the lock's
 * first reply carries only a timestamp, and the result arrives in a second callback with data. If
 * the lock step fails, the saved value is written back to the server before the BLE error is
 * reported. All outcomes reach PasswordCallback.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.BleIdentifyRequest;
import com.zenlavex.homemate.ble.protocol.BleDoorUserSetter;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.model.lock.door.DoorUserAttrModel;
import com.zenlavex.homemate.util.AppLogger;

public class PasswordSender {
    public interface PasswordCallback {
        void onResult(int authorizedId, String password);

        void onError(FailType fromBc, int error);
    }

    private BleIdentifyRequest bleTask;
    private DoorUserAttrModel serverTask;
    private long lastTimestamp;
    private int userIndex;
    private String pendingData;
    PasswordCallback listener;
    private DoorUserAttrModel deleteTask;
    private String extAddr;

    public void setListener(PasswordCallback listener) {
        this.listener = listener;
    }

    public void sendPassword(int userIndex, String password, String extAddr) {
        this.userIndex = userIndex;
        this.extAddr = extAddr;
        DoorUserBind bind = DoorUserBindDao.getInstance().getByExtAddrAndAuthorizedId(extAddr, userIndex);
        if (bind != null) {
            // Snapshot for restoreName; it is taken only when a local binding exists, and
            // otherwise pendingData is left as it was.
            pendingData = BleDoorUserSetter.getCredentialField(bind, password);
        }
        cancel();
        deleteOnServer(userIndex, password, extAddr);
    }

    private void startBleSend(int userIndex, String password) {
        // A final copy is needed because onIdentifyResultWithData declares its own password
        // parameter, which hides this one.
        final String sentPassword = password;
        bleTask = new BleIdentifyRequest();
        bleTask.setIdentifyCallback(new BleIdentifyRequest.IdentifyCallback() {
            @Override
            public void onIdentifyResult(int status, long time) {
                if (status == 0) {
                    // Non-fingerprint keys finish here; for fingerprint keys the timestamp is kept
                    // in lastTimestamp and the run waits for onIdentifyResultWithData.
                    if (!BleDoorUserSetter.isFingerprintKey(password)) {
                        DeviceSettingRequest.syncUserUpdateTime(extAddr, time);
                        onResult(userIndex, password);
                    } else {
                        lastTimestamp = time;
                        AppLogger.getDevLoggerK().debug("等待主动上报的消息");
                    }
                } else {
                    restoreName(PasswordSender.this.userIndex, password, pendingData, status);
                }
            }

            @Override
            public void onIdentifyResultWithData(int status, String password, long time) {
                if (status == 0) {
                    // Syncs with the timestamp saved from the first reply and reports the password
                    // the lock returned, not the one sent.
                    DeviceSettingRequest.syncUserUpdateTime(PasswordSender.this.extAddr, lastTimestamp);
                    onResult(userIndex, password);
                } else {
                    restoreName(PasswordSender.this.userIndex, sentPassword, pendingData, status);
                }
            }

        });
        bleTask.sendIdentify(userIndex, password);
    }

    private void deleteOnServer(int userIndex, String password, String extAddr) {
        DoorUserBind bind = DoorUserBindDao.getInstance().getByExtAddrAndAuthorizedId(extAddr, userIndex);
        serverTask = new DoorUserAttrModel();
        serverTask.setListener(new DoorUserAttrModel.ResultListener() {
            @Override
            public void onResult(int errorCode) {
                if (errorCode == 0) {
                    startBleSend(userIndex, password);
                } else {
                    onError(FailType.SERVER, errorCode);
                }
            }
        });
        // The password string is the attribute key and the empty string is the value, so the
        // server entry is cleared before the lock is touched.
        serverTask.sendAttribute(bind, password, "", 0);
    }

    private void restoreName(int userIndex, String password, String pwdByte, int code) {
        DoorUserBind bind = DoorUserBindDao.getInstance().getByExtAddrAndAuthorizedId(extAddr, userIndex);
        deleteTask = new DoorUserAttrModel();
        deleteTask.setListener(new DoorUserAttrModel.ResultListener() {
            @Override
            public void onResult(int errorCode) {
                AppLogger.getDevLoggerK().debug("删除失败，恢复" + password + "名字结果为:" + errorCode);
                // The write-back's own code is only logged; the caller gets the BLE status as a
                // FailType.BLE error.
                onError(FailType.BLE, code);
            }
        });
        deleteTask.sendAttribute(bind, password, pwdByte, 0);
    }


    public void onResult(int userIndex, String password) {
        if (listener != null) {
            listener.onResult(userIndex, password);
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
