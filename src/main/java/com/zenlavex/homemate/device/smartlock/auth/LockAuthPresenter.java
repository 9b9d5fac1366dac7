/*
 * Creates and issues a temporary unlock authorization for one lock. createTempLock builds a
 * BleLockAuthUnLock with one use, 1440 as effect time and a timestamped name, and shows the recent
 * users saved for the device. setEffectTime, setNumber and setUserInfo then edit that object, so
 * createTempLock or startAuth must run before them. startAuth sends it over Bluetooth through
 * BleLockUnlockModel for 107-type devices, or to the server through HomeApi otherwise. On success
 * handleAuthResult saves the name and phone into the recent-users prefs, may push the name to the
 * server, and reports result 0 to the AuthLockView.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.ble.protocol.BleDoorUserSetter;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AuthUnlockDataDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.lock.door.BleLockUnlockModel;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.prefs.LockPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.popup.ContactPopup;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;
import java.util.Map;

public class LockAuthPresenter {
    private BaseActivity activity;
    private Device device;
    private final boolean isBLLock;
    /**
     * Set once in the constructor, so later device changes through setDevice or setUserInfo do not
     * switch between the Bluetooth and server paths.
     */
    private final boolean isBleLock;
    private AuthViewContracts.AuthLockView callback;
    private final boolean isCN;
    private boolean isFromUnlock;
    private BleLockAuthUnLock bleAuthUnLock;
    private BleLockUnlockModel lockAuthHelper;
    private String userName;
    /**
     * Defaults to 1440, which is also the upper bound setEffectTime accepts.
     */
    private int effectTime = 1440;
    private String contactPhone;
    /**
     * Maps a user name to a phone number, with an empty string when no phone is known;
     * createTempLock replaces it with the map stored for the device.
     */
    private Map<String, String> nameToPhoneMap = new HashMap<>();

    public LockAuthPresenter(BaseActivity activity, Device device, AuthViewContracts.AuthLockView callback) {
        this.activity = activity;
        this.device = device;
        this.callback = callback;
        this.isBLLock = DeviceTypeChecker.isModelSetThree(device);
        this.isBleLock = DeviceTypeChecker.isType107Device(device);
        this.isCN = LanguageUtil.isCN();
        AppLogger.getBinLogger().debug(device + "\n  isBLLock=" + isBLLock
                + ",isBleLock:" + isBleLock + ",isCN:" + isCN);
    }

    public void createTempLock() {
        bleAuthUnLock = new BleLockAuthUnLock();
        bleAuthUnLock.setDeviceId(device.getDeviceId());
        bleAuthUnLock.setNumber(1);
        bleAuthUnLock.setEffectTime(1440);
        // The default name is the localized temporary-lock label, a space, then a compact
        // timestamp.
        bleAuthUnLock.setUserName(activity.getResources().getString(R.string.lock_type_tmp) + " " + TimeUtil.formatCompactTimestamp());
        bleAuthUnLock.setUid(device.getUid());
        userName = bleAuthUnLock.getUserName();
        callback.showLockInfo(bleAuthUnLock);
        if (device != null) {
            // Recent users are stored per device id and are shown even when the map is empty.
            nameToPhoneMap = LockPrefs.getInstance().getSmartLockPhone(device.getDeviceId());
        }
        callback.showRecentUsers(nameToPhoneMap);
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void startAuth(BleLockAuthUnLock bleLockAuthUnLock,boolean isFromUnlock) {
        this.isFromUnlock = isFromUnlock;
        // A result of -1 is reported as result 500 with no data, and nothing is sent to the lock
        // or the server.
        int userId = BleDoorUserSetter.findTempAuthorizedId(device.getDeviceId());
        if (userId == -1) {
            callback.onAuthResult(500, null, null);
        } else {
            bleLockAuthUnLock.setUserId(userId);
            // The start time is stamped at send time in seconds, overwriting any earlier value.
            bleLockAuthUnLock.setStartTime(TimeUtil.getCurrentSeconds());
            AppLogger.getCommLogger().debug("Start lock auth.authUnLock:" + bleLockAuthUnLock);
            // The passed object becomes the stored one, so handleAuthResult later reads the user
            // name from what was actually sent.
            bleAuthUnLock = bleLockAuthUnLock;
            if (isBleLock()) {
                if (lockAuthHelper == null) {
                    lockAuthHelper = new BleLockUnlockModel();
                    lockAuthHelper.setListener(new BleLockUnlockModel.ResultListener() {
                        @Override
                        public void onResult(int result, AuthUnlockData authUnlockData, BaseBo authInfo) {
                            // Success goes through handleAuthResult, which reports 0 itself; any
                            // other result is forwarded as is, together with whatever data the
                            // model supplied.
                            if (result == 0) {
                                handleAuthResult(authUnlockData, authInfo);
                            } else {
                                callback.onAuthResult(result, authUnlockData, authInfo);
                            }
                        }
                    });
                }
                lockAuthHelper.sendUnlock(bleLockAuthUnLock);
            } else {
                // The effect time is read from the stored object, which is the same object as the
                // argument after the assignment above.
                HomeApi.startAuthUnlock(UserPrefs.getLastLoginUserName(activity),
                        bleLockAuthUnLock.getUid(), bleLockAuthUnLock.getDeviceId(), bleLockAuthUnLock.getPhone(), bleAuthUnLock.getEffectTime(), bleLockAuthUnLock.getNumber(), new EventCallback.ArrayEventCallback() {
                            @Override
                            public void onArrayEvent(BaseEvent baseEvent, Object[] objects) {
                                AppLogger.getBinLogger().debug("result=" + baseEvent.getResult());
                                if (baseEvent.getResult() == 0 && objects != null) {
                                    // On success the array holds the AuthUnlockData at index 0 and
                                    // the DoorUserData at index 1.
                                    DoorUserData doorUserData = (DoorUserData) objects[1];
                                    AuthUnlockData authUnlockData = (AuthUnlockData) objects[0];
                                    handleAuthResult(authUnlockData, doorUserData);
                                } else {
                                    // Every failure code, including 367 and 29, is reported the
                                    // same way: its code with null data.
                                    if (baseEvent.getResult() == 367) {
                                        callback.onAuthResult(baseEvent.getResult(), null, null);
                                    } else if (baseEvent.getResult() == 29) {
                                        callback.onAuthResult(baseEvent.getResult(), null, null);
                                    } else {
                                        callback.onAuthResult(baseEvent.getResult(), null, null);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Stops only the Bluetooth model; a server request that is already running still calls back.
     */
    public void stopAuth() {
        if (lockAuthHelper != null) {
            lockAuthHelper.stopProcessResult();
        }
    }

    /**
     * Chooses the display name, records it as a recent user, and reports success. A non-empty name
     * on the stored BleLockAuthUnLock overrides the name in the returned record; otherwise the
     * record's own name is used. Any authInfo that is not a DoorUserData is cast to DoorUserBind.
     */
    private void handleAuthResult(AuthUnlockData authUnlockData, BaseBo authInfo) {
        Intent data = new Intent();
        data.putExtra("authUnlockData", authUnlockData);
        data.putExtra("device", device);
        String doorUserId;
        String name = null;
        if (authInfo instanceof DoorUserData) {
            data.putExtra("doorUserData", authInfo);
            DoorUserData doorUserData = (DoorUserData) authInfo;
            doorUserId = doorUserData.getDoorUserId();

            if (bleAuthUnLock != null) {
                name = bleAuthUnLock.getUserName();
                if (!TextUtils.isEmpty(name)) {
                    doorUserData.setName(name);
                } else {
                    name = doorUserData.getName();
                }
            } else {
                name = doorUserData.getName();
            }
            AppLogger.getCommLogger().debug("name:" + name + ",doorUserData:" + doorUserData);
        } else {
            data.putExtra("ble_door_user", authInfo);
            DoorUserBind doorUserBind = (DoorUserBind) authInfo;
            doorUserId = doorUserBind.getBindId();
            if (bleAuthUnLock != null) {
                name = bleAuthUnLock.getUserName();
                if (!TextUtils.isEmpty(name)) {
                    doorUserBind.setName(name);
                } else {
                    name = doorUserBind.getName();
                }
            } else {
                name = doorUserBind.getName();
            }
            AppLogger.getCommLogger().debug("doorUserBind:" + doorUserBind);
        }
        AppLogger.getCommLogger().debug("authUnlockData:" + authUnlockData);
        // The old entry for this name is removed and written again with the new phone, or with ""
        // when there is none. For example, a user named A stored with a phone, then authorized
        // again without one, ends up mapped to "".
        if (authUnlockData != null && !TextUtils.isEmpty(name)) {
            Map<String, String> all = LockPrefs.getInstance().getSmartLockPhone(device.getDeviceId());
            all = LockPrefs.getInstance().removeSmartLockPhoneEntry(all, name);
            if (TextUtils.isEmpty(authUnlockData.getPhone())) {
                all.put(name, "");
            } else {
                all.put(name, authUnlockData.getPhone());
            }
            LockPrefs.getInstance().saveSmartLockPhone(device.getDeviceId(), all);
        }
        // For non-107 devices that have a name, the name is pushed to the server first, and
        // success is reported after that call returns, whatever its result.
        if (!DeviceTypeChecker.isType107Device(device)) {
            if (bleAuthUnLock != null && !TextUtils.isEmpty(name)) {
                HomeApi.startDeviceUpdate(UserPrefs.getLastLoginUserName(activity), device.getUid(), doorUserId, name, new EventCallback() {
                    @Override
                    public void onResultReturn(BaseEvent baseEvent) {
                        callback.onAuthResult(0, authUnlockData, authInfo);
                    }
                });
            } else {
                callback.onAuthResult(0, authUnlockData, authInfo);
            }
        } else {
            callback.onAuthResult(0, authUnlockData, authInfo);
        }
    }


    /**
     * @return 授权是否可用, true:可用, false:不可用（授权尚未结束，不可用授权）
     */
    public boolean checkAuthAvailable() {
        // Returns false when there is no device. For server locks it also returns false when the
        // latest authorization for the device is still active; Bluetooth locks return true without
        // a database check.
        boolean authAvailable = false;
        if (device != null) {
            if (!isBleLock()) {
                AuthUnlockData authUnlockData = AuthUnlockDataDao.getInstance().findLatestByDevice(device.getDeviceId());
                if (AuthUnlockDataDao.getInstance().isAuthorized(authUnlockData)) {
                    return authAvailable;
                }
            }
            authAvailable = true;
        }
        return authAvailable;
    }

    public boolean isBleLock() {
        return isBleLock;
    }

    public boolean isCN() {
        return isCN;
    }

    /**
     * Values outside 1 to 1440 are ignored without notice, leaving the previous effect time in
     * place.
     */
    public void setEffectTime(int effectTime) {
        if (effectTime > 0 && effectTime <= 1440) {
            this.effectTime = effectTime;
            bleAuthUnLock.setEffectTime(this.effectTime);
        }
    }

    /**
     * No range check is done here; the value goes straight into the stored authorization.
     */
    public void setNumber(int number) {
        bleAuthUnLock.setNumber(number);
    }

    //设备授权时，获取通讯录数据，这里直接调用了Activity的API.
    public void handleContactIntent(Intent data) {
        // Any exception here, including one from a null uri or cursor, is logged and swallowed, so
        // the user sees no popup and no error.
        Uri uri = data.getData();
        Cursor cursor = null;
        try {
            cursor = activity.managedQuery(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                showContactPopup(cursor);
            }

            // API 14以下手动关闭cursor
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Any exception while building the popup, such as from a missing contacts permission, is shown
     * as a no-permission toast.
     */
    private void showContactPopup(Cursor cursor) {
        try {
            new ContactPopup(
                    activity,
                    activity.getResources().getString(R.string.select_phone_title),
                    cursor, new ContactPopup.OnResultListener() {

                @Override
                public void onResultContact(HashMap<String, String> hashMap) {
                    String phoneNumber = hashMap.get("contactPhone");
                    String name = hashMap.get("contactName");
                    // An empty phone keeps the one from an earlier pick, so choosing a contact
                    // without a number still reports the previous phone along with the new name.
                    if (!StringUtil2.isEmpty(phoneNumber)) {
                        contactPhone = phoneNumber;
                    }
                    //回调手机号和姓名
                    callback.onPhoneRecordSelected(contactPhone, name);
                }
            });
        } catch (Exception e) {
            ToastUtil2.showToast(R.string.security_warning_contact_no_permission);
        }
    }

    /**
     * Phones that fail StringUtil2.isValidPhone are stored as "". The device is then reloaded from
     * the database, so the uid used in the request matches the stored device; the same stored
     * object is returned.
     */
    public BleLockAuthUnLock setUserInfo(String userName, String phone) {
        bleAuthUnLock.setUserName(userName);
        if (StringUtil2.isValidPhone(phone)) {
            bleAuthUnLock.setPhone(phone);
        }else{
            bleAuthUnLock.setPhone("");
        }
        // 从数据库刷新设备
        if (device != null) {
            Device newDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (newDevice != null) {
                device = newDevice;
                bleAuthUnLock.setUid(device.getUid());
            }
        }
        return bleAuthUnLock;
    }

    public BleLockAuthUnLock getAuthUnLock() {
        return bleAuthUnLock;
    }
}
