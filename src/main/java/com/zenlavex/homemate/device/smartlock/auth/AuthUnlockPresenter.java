/*
 * Backs the screen that shows one issued unlock authorization. It reads the authorization, the
 * device and the door-user record from a Bundle, then shows them together with a masked code and a
 * seconds countdown. It also lets the user delete the authorization, either over Bluetooth through
 * AuthUnlockModel or through a HomeApi server call, depending on the device type. While the
 * countdown runs it listens to device property reports and marks a used authorization as deleted.
 * release must be called to cancel the timer, stop the Bluetooth model and unregister from
 * reports.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.DeviceReportCallback;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.ble.protocol.BleHelper;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.AuthUnlockDataDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.lock.door.AuthUnlockModel;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.prefs.LockPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AuthUnlockUtil;
import com.zenlavex.homemate.util.AppLogger;

public class AuthUnlockPresenter implements DeviceReportCallback {
    private Context context;
    /**
     * All results, countdown values and invalidation notices go back to the screen through this
     * view.
     */
    private AuthViewContracts.AuthInfoView listener;
    private AuthUnlockData authUnlockData;
    /**
     * Record used by devices for which DeviceTypeChecker.isType107Device is false; the
     * DoorUserBind below is the record used when it is true.
     */
    private DoorUserData doorUserData;
    private DoorUserBind doorUserBind;
    /**
     * Created on the first deleteAuth for a 107-type device and reused on later calls.
     */
    private AuthUnlockModel unlockHelper;
    private CountDownTimer countDownTimer;
    private Device device;

    /**
     * The bundle must hold "authUnlockData" whenever it holds a device, because its authorized id
     * is read to look up the door-user record.
     */
    public AuthUnlockPresenter(Context context, AuthViewContracts.AuthInfoView listener, Bundle bundle) {
        this.context = context;
        this.listener = listener;
        authUnlockData = (AuthUnlockData) bundle.getSerializable("authUnlockData");
        device = (Device) bundle.getSerializable("device");
        // At most one of the two records is taken from the bundle, chosen by whether the
        // "doorUserData" key is present.
        if (bundle.containsKey("doorUserData")) {
            doorUserData = (DoorUserData) bundle.getSerializable("doorUserData");
        } else {
            doorUserBind = (DoorUserBind) bundle.getSerializable("ble_door_user");
        }
        if (device != null) {
            // Since only one record can be set above, this test passes whenever a device is
            // present, and the record matching the device type is reloaded from its DAO, replacing
            // any value from the bundle.
            if (doorUserData == null || doorUserBind == null) {
                if (DeviceTypeChecker.isType107Device(device)) {
                    doorUserBind = DoorUserBindDao.getInstance()
                            .getByExtAddrAndAuthorizedId(device.getExtAddr(), authUnlockData.getAuthorizedId());
                } else {
                    doorUserData = DoorUserDao.getInstance()
                            .getByDeviceAndAuthorizedId(device.getDeviceId(), authUnlockData.getAuthorizedId());
                }
            }
        }
        AppLogger.getCommLogger().debug("mAuthUnlockData:" + authUnlockData + "\nmDoorUserData:" + doorUserData + "\nmDoorUserBind:" + doorUserBind);
    }

    /**
     * Shows the info and code, then starts the countdown; a DoorUserData record is preferred over
     * a DoorUserBind when both are present.
     */
    public void startCountdown() {
        listener.showAuthInfo(authUnlockData, doorUserData == null ? doorUserBind:doorUserData);
        String maskedPassword = getMaskedPassword();
        boolean show = true;
        // With no stored code the view gets six asterisks and show=false, so it can hide or
        // disable revealing them.
        if (TextUtils.isEmpty(maskedPassword)) {
            maskedPassword = "******";
            show = false;
        }
        listener.showMaskedPassword(maskedPassword, show);
        int diffSecendTime = AuthUnlockUtil.getRemainingUnlockSeconds(authUnlockData);
        // An authorization that has already expired shows 0 and starts no timer, so report
        // listening is never registered in that case.
        if (diffSecendTime <= 0) {
            AppLogger.getCommLogger().warn("diffSecendTime:" + diffSecendTime);
            listener.showCountdown(0);
        } else {
            // The 1000L makes the product a long, so large second counts cannot overflow int. For
            // 90 seconds left this gives a 90000 ms timer ticking every 1000 ms, and a tick at
            // 89999 ms shows 89 through integer division.
            countDownTimer = new CountDownTimer(diffSecendTime * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    listener.showCountdown((int) (millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    listener.showCountdown(0);
                }
            };
            countDownTimer.start();
            // Report listening starts only while an authorization is still running; release undoes
            // it.
            PropertyReportManager.getInstance(context).registerPropertyReport(this);
        }
    }

    /**
     * Reads the code saved for the current user under a key made by joining the device id and the
     * authorized unlock id as text; the result may be empty.
     */
    public String getMaskedPassword() {
        String currentUserId = UserPrefs.getCurrentUserId(context);
        return LockPrefs.getLockSmsCode(currentUserId, (authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId()));
    }

    public Device getDevice() {
        return device;
    }

    public AuthUnlockData getAuthUnlockData() {
        return authUnlockData;
    }

    /**
     * 删除用户
     */
    public void deleteAuth() {
        // 蓝牙锁通过AuthUnlockModel删除授权
        if (DeviceTypeChecker.isType107Device(device)) {
            // The listener is attached only when the model is created, so every later result still
            // goes to the same view.
            if (unlockHelper == null) {
                unlockHelper = new AuthUnlockModel();
                unlockHelper.setListener(new AuthUnlockModel.ResultListener() {
                    @Override
                    public void onResult(int result) {
                        listener.onOperationResult(result);
                    }
                });
            }
            unlockHelper.sendUnlock(device, authUnlockData);
        } else {
            // For other devices the server removes the authorization, identified by the login user
            // name, the device uid and the unlock id.
            HomeApi.startDeviceQuery(UserPrefs.getLastLoginUserName(context),
                    device.getUid(), authUnlockData.getAuthorizedUnlockId(),
                    new EventCallback() {
                        @Override
                        public void onResultReturn(BaseEvent baseEvent) {
                            // Result 0 or 26 both mark the local door-user record as deleted with
                            // the current time and save it. For a 107-type device doorUserData is
                            // null, so this step is skipped.
                            if (baseEvent.getResult() == 0
                                    || baseEvent.getResult() == 26) {
                                if (doorUserData != null) {
                                    doorUserData.setDelFlag(1);
                                    doorUserData.setUpdateTime(System.currentTimeMillis());
                                    DoorUserDao.getInstance().save(doorUserData);
                                }
                            }
                            // The raw result code is passed on whether or not it counted as
                            // success, so the view decides what to show.
                            listener.onOperationResult(baseEvent.getResult());
                        }
                    });
        }
    }

    /**
     * Reports the authorization as invalid when none was given, when it is no longer in the local
     * database, or when its stored status is 1 or 3; any other status produces no call.
     */
    public void checkAuthStatus() {
        if (authUnlockData != null) {
            AuthUnlockData authUnlockData2 = AuthUnlockDataDao.getInstance().findByUnlockId(authUnlockData.getAuthorizedUnlockId());
            if (authUnlockData2 == null) {
                listener.onAuthInvalid();
            } else {
                int authorizeStatus = authUnlockData2.getAuthorizeStatus();
                if (authorizeStatus == 1 || authorizeStatus == 3) {
                    listener.onAuthInvalid();
                }
            }
        } else {
            listener.onAuthInvalid();
        }
    }

    /**
     * Each step checks for null first, so this can run whether or not a countdown or a delete was
     * started; unregistering runs every time.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (unlockHelper != null) {
            unlockHelper.stopProcessResult();
        }
        PropertyReportManager.getInstance(context).unregisterPropertyReport(this);
    }

    /**
     * Handles only reports that have a payload, come from this presenter's device (device ids
     * compared ignoring case) and name this authorization's authorized id; everything else is
     * ignored.
     */
    @Override
    public void onDeviceReport(String uid, String deviceId, int deviceType, int cmd, int streamId, int errorCode
            , int value1, int value2, int value3, int value4, PayloadData payloadData) {
        AppLogger.getCommLogger().debug("deviceId:" + deviceId + ",deviceType:" + deviceType + ",payloadData:" + payloadData);
        if (payloadData != null) {
            if (deviceId == null) {
                return;
            }
            if (device == null) {
                return;
            }
            if (deviceId.equalsIgnoreCase(device.getDeviceId())
                    && authUnlockData != null && payloadData.getAuthorizedId() == authUnlockData.getAuthorizedId()) {
                // For 444d-model devices, only a payload of type 4 on a one-time authorization
                // counts as use.
                if (DeviceTypeChecker.isModel444dDevice(device)) {
                    if (payloadData.getType() == 4 && authUnlockData.isAuthOnce()) {
                        authUnlockData.setDelFlag(1);
                        AuthUnlockDataDao.getInstance().updateData(authUnlockData);
                        listener.onUnlockPayload(payloadData);
                    }
                } else {
                    // On other devices a report that BleHelper.isLowValue accepts ends the
                    // authorization only if its use count is 1; otherwise an isCode107Twelve
                    // report ends it whatever the count.
                    if (BleHelper.isLowValue(streamId, errorCode, payloadData.getAuthorizedId())) {
                        if (authUnlockData.getNumber() == 1) {
                            authUnlockData.setDelFlag(1);
                            AuthUnlockDataDao.getInstance().updateData(authUnlockData);
                            listener.onUnlockPayload(payloadData);
                        }
                    } else {
                        if (BleHelper.isCode107Twelve(streamId, errorCode)) {
                            // Every matching path does the same three steps: set the delete flag,
                            // persist the update, then hand the payload to the view.
                            authUnlockData.setDelFlag(1);
                            AuthUnlockDataDao.getInstance().updateData(authUnlockData);
                            listener.onUnlockPayload(payloadData);
                        }
                    }
                }
            }
        }
    }
}
