/*
 * Base screen for controlling one device. It reads the device from the intent, owns a
 * DeviceController whose results go to controlResult, and listens to PropertyReportManager for
 * reports. Reports reach subclasses through two hooks: onPropertyReport for every device and
 * onStatusUpdate for this device only. onResume replays the stored status through onStatusUpdate,
 * so the screen is filled before any fresh report arrives. Subclasses tune this flow with the
 * protected flags, which must be set before the event they affect, normally in their own onCreate
 * after super.onCreate.
 */
package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.callback.DeviceReportCallback;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;

/**
 * 设备控制界面的基类：从intent的"device"取设备，提供控制器、控制结果和设备上报的回调
 */
public class BaseControlActivity extends BaseActivity implements DeviceReportCallback {

    /**
     * Current copy of the device; onRefresh may replace it with a newer row from DeviceDao.
     */
    protected Device device;
    /**
     * intent传入的设备
     */
    protected Device currentDevice;
    /**
     * These stay null or 0 when the intent has no "device" extra. A null deviceId turns off the
     * resume replay, the device reload and the status dispatch.
     */
    protected String deviceId;
    protected String uid;
    protected String deviceName;
    protected String title;
    protected int deviceType;
    protected DeviceController controller;

    /**
     * 设备被删除后是否关闭界面
     */
    protected boolean isShouldFinish;
    /**
     * 右上角是否进入设备设置
     */
    protected boolean isShowMenu = true;
    /**
     * 是否把本设备的上报交给onStatusUpdate
     */
    protected boolean statusEnabled = true;
    /**
     * onResume时是否用已存的状态调用onStatusUpdate
     */
    protected boolean needRefresh = true;
    /**
     * 设备表更新时是否重新读取设备
     */
    protected boolean mExistDeviceReLoad = true;
    /**
     * 右上角是否为更多菜单（否则为设置）
     */
    protected boolean showMorePopup;
    /**
     * True between onResume and onPause.
     */
    protected boolean isResumed;
    protected boolean isLoading;
    protected boolean isRefreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDevice(getIntent());
        // Results are forwarded to controlResult, so subclasses override handleControlResult
        // instead of this anonymous class.
        controller = new DeviceController(mAppContext) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                controlResult(deviceId, uid, result);
            }
        };
        // Paired with the unregister in onDestroy; between the two calls, onDeviceReport is called
        // for reports about every device.
        PropertyReportManager.getInstance(mAppContext).registerPropertyReport(this);
    }

    private void initDevice(Intent intent) {
        device = (Device) intent.getSerializableExtra("device");
        // currentDevice keeps the intent's object even after onRefresh replaces device.
        currentDevice = device;
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
            deviceName = device.getDeviceName();
            // title is set once from the intent and is not changed when onRefresh reloads the
            // name.
            title = deviceName;
            deviceType = device.getDeviceType();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Replays the stored status with alarm type 0 and no payload each time the screen comes
        // back. Setting needRefresh to false skips this replay.
        if (needRefresh && deviceId != null) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findByDeviceId(deviceId);
            if (deviceStatus != null) {
                onStatusUpdate(deviceId, deviceStatus.getOnline(), deviceStatus.getValue1(), deviceStatus.getValue2(),
                        deviceStatus.getValue3(), deviceStatus.getValue4(), 0, null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate before the superclass tears down.
        PropertyReportManager.getInstance(mAppContext).unregisterPropertyReport(this);
        if (controller != null) {
            controller.stopControl();
        }
        super.onDestroy();
    }

    /**
     * 设备表更新后重新读取设备，设备已被删除时按isShouldFinish关闭界面
     */
    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Only a refresh that loaded the device table triggers the lookup.
        if (deviceId != null && isLoadedTables(event, "device")) {
            Device newDevice = DeviceDao.getInstance().getDeviceById(deviceId);
            // A null row means the device is gone. The screen closes only when a subclass set
            // isShouldFinish; otherwise it stays open with the old device object.
            if (newDevice == null) {
                AppLogger.getCommLogger().warn(deviceId + " is deleted");
                if (isShouldFinish) {
                    finish();
                }
            } else if (mExistDeviceReLoad) {
                // deviceId is left as is, so later lookups and report matching still use the
                // intent's id.
                device = newDevice;
                deviceName = device.getDeviceName();
            }
        }
    }

    public Device getDevice() {
        return device;
    }

    /**
     * 右上角进入设备设置
     */
    @Override
    public void onBarRightClick(View view) {
        // Nothing happens while isShowMenu is false or no device was given. Settings receive the
        // current device object, which may be the reloaded one.
        if (isShowMenu && device != null) {
            Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }

    @Override
    public void onDeviceReport(String uid, String deviceId, int deviceType, int appDeviceId, int statusType,
                               int value1, int value2, int value3, int value4, int alarmType, PayloadData payloadData) {
        // Reports that arrive while the screen is finishing or destroyed are dropped, and neither
        // hook runs.
        if (isFinishingOrDestroyed()) {
            return;
        }
        onPropertyReport(deviceId, statusType, value1, value2, value3, value4, alarmType, payloadData);
        // onPropertyReport above has already seen the report. Only reports whose deviceId equals
        // this screen's id, and only while statusEnabled is true, also reach onStatusUpdate.
        if (statusEnabled && deviceId != null && deviceId.equals(this.deviceId)) {
            onStatusUpdate(deviceId, statusType, value1, value2, value3, value4, alarmType, payloadData);
        }
    }

    /**
     * 属性上报（所有设备）
     */
    public void onPropertyReport(String deviceId, int statusType, int value1, int value2, int value3, int value4,
                                 int alarmType, PayloadData payloadData) {
    }

    /**
     * 本设备的状态更新
     */
    public void onStatusUpdate(String deviceId, int status, int value1, int value2, int value3, int value4,
                               int alarmType, PayloadData payloadData) {
    }

    /**
     * 控制指令返回，子类未处理时关闭进度框并提示错误
     */
    protected void controlResult(String deviceId, String uid, int errorCode) {
        AppLogger.getCommLogger().debug("controlResult()-deviceId:" + deviceId + ",errorCode:" + errorCode);
        // When the subclass returns false, the base dismisses the progress dialog and shows a
        // toast for any non-zero code; result 0 only closes the dialog.
        if (!handleControlResult(uid, deviceId, errorCode)) {
            dismissDialog();
            if (errorCode != 0) {
                ToastUtil2.showErrorToast(errorCode);
            }
        }
    }

    /**
     * @return true 子类已处理控制结果
     */
    protected boolean handleControlResult(String uid, String deviceId, int errorCode) {
        // The default leaves all handling to controlResult.
        return false;
    }
}
