/*
 * Enrolls a credential for one door user: a BleAddIdentifyRequest adds it on the lock, then a
 * DoorUserAttrModel writes the attribute to the server for the stored DoorUserBind. Success can
 * come from the BLE request's callback or from an AddFingerReport delivered to onReport, and both
 * paths lead to the same server step. If the server write fails, or a report has status 1, a
 * BleIdentifyRequest is sent and the original reason and error are reported afterwards. Outcomes
 * go to EnrollCallback, and every report is also passed to an optional FingerprintListener.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.BleAddIdentifyRequest;
import com.zenlavex.homemate.ble.BleIdentifyRequest;
import com.zenlavex.homemate.ble.ReportListenerRegistry;
import com.zenlavex.homemate.ble.callback.AddFingerListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.model.lock.door.DoorUserAttrModel;
import com.zenlavex.homemate.prefs.BleDevicePrefs;
import com.zenlavex.homemate.util.AppLogger;

public class FingerprintEnroller implements AddFingerListener {
    public interface EnrollCallback {
        void onResult(int fingerSlot);

        void onError(FailType fromBc, int error);
    }

    private int fingerSlot;
    private String extAddr;
    private String secret;
    DoorUserBind userBind;

    private DoorUserAttrModel serverTask;
    private BleAddIdentifyRequest bleEnroller;
    FingerprintListener fingerListener;
    private BleIdentifyRequest recoverTask;
    EnrollCallback listener;

    public FingerprintEnroller(DoorUserBind userBind) {
        this.userBind = userBind;
    }

    public void setListener(EnrollCallback listener) {
        this.listener = listener;
    }

    /**
     * Stores the slot, key and value for the report path in onReport, then starts the BLE step;
     * attrKey is kept in the field named extAddr.
     */
    public void enroll(int fingerSlot, String attrKey, String remark, String attrValue) {
        this.fingerSlot = fingerSlot;
        this.extAddr = attrKey;
        this.secret = attrValue;
        startBleEnroll(fingerSlot, attrKey, remark, attrValue);
    }

    private void startBleEnroll(int fingerSlot, String attrKey, String remark, String attrValue) {
        // cancel also unregisters this object from ReportListenerRegistry, dropping any
        // registration left from an earlier run.
        cancel();
        bleEnroller = new BleAddIdentifyRequest();
        bleEnroller.setAddIdentifyCallback(new BleAddIdentifyRequest.AddIdentifyCallback() {
            @Override
            public void onAddIdentifyResult(int status, int fingerId, long time) {
                // Status 0 carries the lock's timestamp into the server write; other statuses end
                // the run as a BLE failure.
                if (status == 0) {
                    sendEnrollToServer(userBind, attrKey, attrValue, time);
                } else {
                    onFailure(FailType.BLE, status);
                }
            }
        });
        bleEnroller.addIdentifyWithRemark(fingerSlot, attrKey, remark);
    }

    private void sendEnrollToServer(DoorUserBind bind, String attrKey, String attrValue, long time) {
        serverTask = new DoorUserAttrModel();
        serverTask.setListener(new DoorUserAttrModel.ResultListener() {
            @Override
            public void onResult(int errorCode) {
                if (errorCode == 0) {
                    // Looks the device up by the binding's extAddr to store the lock timestamp;
                    // the result reported is the binding's authorized id, not the finger slot.
                    Device device = DeviceDao.getInstance().getLatestDevice("extAddr", bind.getExtAddr());
                    if (device != null) {
                        BleDevicePrefs.setUpdateTime(device.getBlueExtAddr(), time);
                    }
                    onServerResult(bind.getAuthorizedId());
                } else {
                    recoverFailedEnroll(FailType.SERVER, bind.getAuthorizedId(), attrKey, errorCode);
                }
            }
        });
        serverTask.sendAttribute(bind, attrKey, attrValue, time);
    }

    private void recoverFailedEnroll(FailType reason, int authorizedId, String attrKey, int error) {
        recoverTask = new BleIdentifyRequest();
        recoverTask.setIdentifyCallback(new BleIdentifyRequest.IdentifyCallback() {
            @Override
            public void onIdentifyResult(int errorCode, long time) {
                // The recovery's own code is only logged; the caller gets the reason and error
                // that started the recovery.
                AppLogger.getDevLoggerK().debug("添加" + attrKey + "失败，恢复结果:" + errorCode);
                if (userBind != null) {
                    DeviceSettingRequest.syncUserUpdateTime(userBind.getExtAddr(), time);
                }
                onFailure(reason, error);
                recoverTask.stopRequest();
            }

            @Override
            public void onIdentifyResultWithData(int errorCode, String loginInfo, long time) {
            }
        });
        recoverTask.sendIdentify(authorizedId, attrKey);
    }

    public void onFailure(FailType type, int status) {
        if (listener != null) {
            listener.onError(type, status);
        }
    }

    public void onServerResult(int fingerSlot) {
        if (listener != null) {
            listener.onResult(fingerSlot);
        }
    }

    private void cancel() {
        if (serverTask != null) {
            serverTask.stopProcessResult();
            serverTask = null;
        }
        if (bleEnroller != null) {
            bleEnroller.stopRequest();
            bleEnroller = null;
        }
        ReportListenerRegistry.getInstance().unregisterListener(this);
    }

    /**
     * Unlike cancel, also clears both listeners, so results of tasks still running are dropped.
     */
    public void reset() {
        cancel();
        listener = null;
        fingerListener = null;
    }

    public interface FingerprintListener {
        void onReport(AddFingerReport report);
    }


    @Override
    public void onReport(AddFingerReport addFingerReport) {
        if (addFingerReport != null) {
            // Statuses other than 0 and 1 are neither acted on nor unregistered, leaving the
            // registration in place.
            switch (addFingerReport.getStatus()) {
                case 0:
                    long time = addFingerReport.getTimestamp();
                    // extAddr and secret are passed as the attribute key and value here; both
                    // are assigned in enroll.
                    sendEnrollToServer(userBind, extAddr, secret, time);
                    ReportListenerRegistry.getInstance().unregisterListener(this);
                    break;
                case 1:
                    AppLogger.getDevLoggerK().debug("指纹录入失败");
                    ReportListenerRegistry.getInstance().unregisterListener(this);
                    // Here the finger slot is passed as the authorized id for recovery, with error
                    // code 1 matching the report status.
                    recoverFailedEnroll(FailType.BLE, fingerSlot, extAddr, 1);
                    break;
            }
        }
        // Runs for every call, including a null report and after the switch has already started a
        // server or recovery step.
        if (fingerListener != null) {
            fingerListener.onReport(addFingerReport);
        }
    }
}
