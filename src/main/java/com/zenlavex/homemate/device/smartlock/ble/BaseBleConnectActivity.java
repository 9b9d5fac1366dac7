/*
 * Base activity for lock screens that connects to a lock over Bluetooth through the shared
 * BleLockConnector and turns its state callbacks into hooks that subclasses override.
 * startBleConnectWithCallback stores the address and callback so the same connect can be run again
 * after the user enables Bluetooth (onActivityResult) or comes back from the app-permission or
 * location-settings screens (onResume, steered by two waiting flags). Failures show one dialog
 * held in the dialog field, and each new dialog replaces the last. A command failure sends a
 * delete request for the lock to the server; a result of 0 closes every activity but MainActivity.
 * onStop disconnects the connector and drops it, so each later connect sets it up again.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.protocol.BleController;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.smartlock.bluetooth.BleLockConnector;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.location.LocationUtils;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.PermissionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

public class BaseBleConnectActivity extends BaseActivity implements ProgressDialogFragment.OnCancelClickListener {

    /**
     * Shared by every dialog this class shows: each show method dismisses and nulls the previous
     * one first. onResume checks whether it is showing and skips the pending retry if so.
     */
    protected CustomizeDialog dialog;
    /**
     * Read from the "device" intent extra in onCreate, then reloaded from DeviceDao on each
     * onResume. It becomes null, which finishes the page, when a model-set-six lock has no
     * Bluetooth address.
     */
    protected Device device;
    /**
     * Assigned by subclasses; showLoadProgress and hideLoadProgress do nothing while it is null.
     */
    protected NavigationBar navigationBar;
    /**
     * The request code that onActivityResult matches to retry the pending connect.
     */
    private static final int REQUEST_CODE_ENABLE_BLE = 2001;
    /**
     * Created lazily by initBleConnector and used here just to ask the user to turn Bluetooth on.
     */
    private BleController bleConnector;
    /**
     * Points at the BleLockConnector singleton while the page is visible. releaseBleManager sets
     * it to null, so any later connect must call setupBleManager first.
     */
    private BleLockConnector bleManager;
    /**
     * Set by onLocationPermissionDenied on CommonBleConnectActivity pages; the next onResume then
     * finishes the page.
     */
    private boolean permissionDenied;
    /**
     * Set when the user is sent to the app settings screen; onResume clears it and retries if
     * coarse location is now granted.
     */
    private boolean waitingLocationPermission;
    /**
     * Set when the user is sent to the location settings screen; onResume clears it and retries if
     * location is now enabled.
     */
    private boolean waitingLocationSettings;
    private String classSimpleName;
    /**
     * Address and callback of the last startBleConnectWithCallback call, reused by every retry
     * path.
     */
    private String pendingAddress;
    private BleLockConnector.ResultCallback pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the lock from the "device" extra; onResume finishes the page if it stays null.
        device = (Device) getIntent().getSerializableExtra("device");
        // Compared with contains against CommonBleConnectActivity's simple name, so any class
        // whose name includes that text also closes when location access is refused.
        classSimpleName = getClass().getSimpleName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here. RESULT_OK retries the pending connect, and any
        // other result finishes the page.
        if (requestCode == REQUEST_CODE_ENABLE_BLE) {
            if (resultCode == RESULT_OK) {
                // Needed because onStop may have released the connector while the system dialog
                // was in front.
                setupBleManager();
                bleManager.connectWithCallback(BaseBleConnectActivity.this, pendingAddress, pendingCallback);
            } else {
                finish();
            }
        }
    }

    private void initBleConnector() {
        // Created once and then reused.
        if (bleConnector == null) {
            bleConnector = new BleController();
        }
    }

    private void setupBleManager() {
        // Fetches the singleton only when the field is null, but installs a new listener on every
        // call, replacing whatever listener was set before.
        if (bleManager == null) {
            bleManager = BleLockConnector.getInstance();
        }
        bleManager.setStateListener(new BleLockConnector.LockStateListener() {
            @Override
            public void onBluetoothNotSupported() {
                onBleNotSupported();
            }

            @Override
            public void onBluetoothDisabled() {
                // A disabled adapter leads to the enable-Bluetooth request; its result comes back
                // through onActivityResult.
                startBleScan();
            }

            @Override
            public void onConnectTimeout() {
                // On timeout the end hook runs, the UART link is closed and a toast is shown,
                // without the failure dialog.
                onBleConnectEnd();
                UartManager.getInstance().disconnect();
                onBleScanError();
            }

            @Override
            public void onScanStarted() {
                onBleConnectStarted();
            }

            @Override
            public void onPermissionDenied() {
                onLocationPermissionDenied();
            }

            @Override
            public void onLocationDisabled() {
                onLocationPermissionRejected();
            }

            @Override
            public void onScanFailed() {
                // Scan failure, connect failure and disconnection all take the same path: the end
                // hook, then onBleConnectFailed.
                onBleConnectEnd();
                onBleConnectFailed();
            }

            @Override
            public void onConnectFailed() {
                onBleConnectEnd();
                onBleConnectFailed();
            }

            @Override
            public void onDisconnected() {
                onBleConnectEnd();
                onBleConnectFailed();
            }

            @Override
            public void onCommandFailed() {
                // A failed command leads to onBleAuthRequired, which asks the server to delete
                // this lock.
                onBleConnectEnd();
                onBleAuthRequired();
            }

            @Override
            public void onConnected() {
                // On success the hooks run in this order: end, idle, then success.
                onBleConnectEnd();
                onBleIdle();
                onBleConnectSuccess();
            }
        });
    }

    /**
     * Created on the first delete request and reused for later ones.
     */
    DeleteDeviceRequest lockRequest;

    @Override
    protected void onStop() {
        // Runs on every stop, so a connection in progress is dropped whenever the page leaves the
        // screen.
        super.onStop();
        releaseBleManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A denied permission takes priority: the page closes before the device is reloaded or any
        // retry runs.
        if (permissionDenied) {
            AppLogger.getDevLoggerK().debug("点击了拒绝权限，直接关闭该页面");
            if (shouldReturnToMain()) {
                AppManager.getInstance().finishExceptClassNames(MainActivity.class.getName());
            }
            finish();
        } else {
            //从权限或位置设置页面返回后，继续去扫描蓝牙
            if (device != null) {
                // A model-set-six lock without a Bluetooth address cannot be connected, so the
                // device is dropped. Any other lock is re-read by extAddr to pick up fresh data.
                if (DeviceTypeChecker.isModelSetSix(device.getModel()) && StringUtil2.isEmpty(device.getBlueExtAddr())) {
                    AppLogger.getDevLoggerK().error("该T1门锁蓝牙地址为空：" + device);
                    device = null;
                } else {
                    device = DeviceDao.getInstance().getLatestDevice("extAddr", device.getExtAddr());
                }
            }
            // Also reached when the lookup by extAddr yields null.
            if (device == null) {
                AppLogger.getDevLoggerK().error("该页面device不允许为空");
                finish();
            } else if (waitingLocationPermission) {
                // Both flags are cleared before the dialog check, so a retry skipped here is not
                // attempted again on a later resume.
                waitingLocationPermission = false;
                waitingLocationSettings = false;
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                // Checks for coarse location permission, because this branch follows a visit to
                // the app settings screen.
                if (PermissionUtils.hasAppPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    setupBleManager();
                    bleManager.connectWithCallback(BaseBleConnectActivity.this, pendingAddress, pendingCallback);
                } else {
                    AppLogger.getDevLoggerK().error("位置权限没有打开，无法继续扫描");
                    // Pages whose names do not match stay open with no connection attempt.
                    if (!TextUtils.isEmpty(classSimpleName) && classSimpleName.contains(CommonBleConnectActivity.class.getSimpleName())) {
                        if (shouldReturnToMain()) {
                            AppManager.getInstance().finishExceptClassNames(MainActivity.class.getName());
                        }
                        finish();
                    }
                }
            } else if (waitingLocationSettings) {
                waitingLocationSettings = false;
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                // Checks whether location is enabled, because this branch follows a visit to the
                // location settings screen.
                if (LocationUtils.isLocationEnabled(getApplicationContext())) {
                    setupBleManager();
                    bleManager.connectWithCallback(BaseBleConnectActivity.this, pendingAddress, pendingCallback);
                } else {
                    AppLogger.getDevLoggerK().error("位置权限被关闭，无法继续扫描");
                    if (!TextUtils.isEmpty(classSimpleName) && classSimpleName.contains(CommonBleConnectActivity.class.getSimpleName())) {
                        if (shouldReturnToMain()) {
                            AppManager.getInstance().finishExceptClassNames(MainActivity.class.getName());
                        }
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 释放蓝牙连接器
     */
    protected void releaseBleManager() {
        // Disconnects, then removes this activity's listener from the shared connector, then drops
        // the reference so the next connect fetches the connector again.
        if (bleManager != null) {
            bleManager.disconnect();
            bleManager.setStateListener(null);
            bleManager = null;
        }
    }

    @Override
    public void onCancelClick(View view) {
    }

    /**
     * 开始蓝牙连接，不带回调
     */
    protected void startBleConnect(String address) {
        // Passes a null callback, so success is reported only through the hooks.
        startBleConnectWithCallback(address, null);
    }

    /**
     * 启动蓝牙连接，连接成功后通过回调通知。
     *
     * @param address  蓝牙 MAC 地址
     * @param callback 连接成功回调
     */
    protected void startBleConnectWithCallback(String address, BleLockConnector.ResultCallback callback) {
        // Stored before connecting so that later retries reuse the same target and callback.
        this.pendingAddress = address;
        this.pendingCallback = callback;
        setupBleManager();
        bleManager.connectWithCallback(BaseBleConnectActivity.this, address, callback);
    }

    /**
     * 蓝牙连接失败
     */
    private void showConnectFailDialog() {
        // Replaces any open dialog. The new one cannot be cancelled, so the user must press its
        // button, which calls onConnectFailConfirmed.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        hideLoadProgress();
        dialog = new CustomizeDialog(BaseBleConnectActivity.this);
        dialog.setCancelable(false);
        dialog.showSingleBtnDialog(getString(R.string.dialog_content_ble_connect_fail), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                onConnectFailConfirmed();
            }
        });
    }

    /**
     * 显示设备不支持蓝牙
     */
    private void showBleNotSupportedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        hideLoadProgress();
        dialog = new CustomizeDialog(BaseBleConnectActivity.this);
        dialog.setCancelable(false);
        dialog.setDialogTitleText(getString(R.string.dialog_title_ble_not_suport));
        dialog.showSingleKnowBtnDialog(getString(R.string.dialog_content_ble_not_suport));
        // The click listener is attached after the dialog is shown, in the same way as the failure
        // dialog's button.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                onConnectFailConfirmed();
            }
        });
    }

    protected void showLoadProgress() {
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
    }

    protected void hideLoadProgress() {
        if (navigationBar != null) {
            navigationBar.cancelLoadProgressBar(true);
        }
    }

    protected void onBleNotSupported() {
        showBleNotSupportedDialog();
    }

    /**
     * Does not scan: it asks the user to turn on Bluetooth through BleController.
     */
    protected void startBleScan() {
        initBleConnector();
        bleConnector.requestEnableBluetooth(BaseBleConnectActivity.this);
    }

    /**
     * 进行扫蓝牙扫描的时候出错
     */
    protected void onBleScanError() {
        // Called after a connection timeout.
        ToastUtil2.showToast(getString(R.string.ble_start_scan_error));
    }

    /**
     * 位置权限被拒绝
     */
    protected void onLocationPermissionDenied() {
        AppLogger.getDevLoggerK().error("permission denied");
        // Depending on what needsPermissionRequest reports, this either shows the dialog leading
        // to app settings or shows a toast and marks the page for closing.
        if (PermissionUtils.needsPermissionRequest(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            //拒绝了权限并勾选了再也不询问的时候
            AppLogger.getDevLoggerK().error("拒绝了权限并禁止再次弹出权限申请框");
            showLocationSettingsDialog();
        } else {
            ToastUtil2.showToast(getString(R.string.no_location_permission));
            if (!TextUtils.isEmpty(classSimpleName) && classSimpleName.contains(CommonBleConnectActivity.class.getSimpleName())) {
                // The page is not closed here; the next onResume closes it.
                permissionDenied = true;
            }
        }
    }

    /**
     * 拒绝位置权限
     */
    protected void onLocationPermissionRejected() {
        // Reached from the connector's location-disabled callback.
        showLocationPermissionDialog();
    }

    /**
     * 蓝牙连接失败
     */
    protected void onBleConnectFailed() {
        // The UART link is closed before the failure dialog is shown.
        UartManager.getInstance().disconnect();
        showConnectFailDialog();
    }

    /**
     * 蓝牙连接失败的时候,点击了弹出框响应的事件
     */
    protected void onConnectFailConfirmed() {
    }

    /**
     * Empty by default; runs when the connector reports the scan has started.
     */
    protected void onBleConnectStarted() {
    }

    /**
     * Hook called when a connection attempt ends, before the success or failure hook; empty by
     * default.
     */
    protected void onBleConnectEnd() {
    }

    /**
     * Empty by default; runs between onBleConnectEnd and onBleConnectSuccess.
     */
    protected void onBleIdle() {
    }

    /**
     * Hook called after onBleIdle once connected, for the work that waited on the connection;
     * empty by default.
     */
    protected void onBleConnectSuccess() {
    }

    /**
     * 断开蓝牙并删除该门锁
     */
    protected void onBleAuthRequired() {
        // The UART link is closed before the server delete request is sent.
        UartManager.getInstance().disconnect();
        //彻底删除门锁，再回到主界面
        requestDeviceAuth();
    }

    /**
     * Returns false by default. A subclass that returns true makes refusal and denial paths close
     * every activity except MainActivity before this page finishes.
     */
    protected boolean shouldReturnToMain() {
        return false;
    }

    protected void showLocationPermissionDialog() {
        // The left button closes CommonBleConnectActivity pages. The right button sets
        // waitingLocationSettings and opens location settings, so onResume can check
        // isLocationEnabled when the user returns.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        hideLoadProgress();
        dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        dialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_set));
        dialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        dialog.showMultipleBtnCustomDialog(getString(R.string.dialog_content_no_location_error), true, false, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                AppLogger.getDevLoggerK().error("getClass().getSimpleName():" + getClass().getSimpleName());
                if (!TextUtils.isEmpty(classSimpleName) && classSimpleName.contains(CommonBleConnectActivity.class.getSimpleName())) {
                    if (shouldReturnToMain()) {
                        AppManager.getInstance().finishExceptClassNames(MainActivity.class.getName());
                    }
                    finish();
                }
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The flag must be set before leaving, or onResume would not retry the connect on
                // return.
                waitingLocationSettings = true;
                LocationUtils.openLocationSettings(BaseBleConnectActivity.this);
            }
        });
    }

    /**
     * 请求在服务器上删除这个蓝牙设备
     */
    private void requestDeviceAuth() {
        // Needs a non-null device, since its ids are read below. A result of 0 shows error code
        // 26, closes the UART link and closes every activity but MainActivity. Any other result
        // shows that result as an error code.
        if (lockRequest == null) {
            lockRequest = new DeleteDeviceRequest(getApplicationContext()) {
                @Override
                public void onDeleteDeviceResult(final String uid, long reqId, final int result) {
                    super.onDeleteDeviceResult(uid, reqId, result);
                    if (result == 0) {
                        ToastUtil2.showErrorCode(26);
                        UartManager.getInstance().disconnect();
                        AppManager.getInstance().finishExceptClassNames(MainActivity.class.getName());
                        BaseBleConnectActivity.this.finish();
                    } else {
                        ToastUtil2.showErrorCode(result);
                    }
                }
            };
        }
        // The reused request object has stopProcessResult called before each new delete is sent.
        lockRequest.stopProcessResult();
        lockRequest.deleteBlueDevice(device.getUid(), device.getUserName(), device.getDeviceId(), device.getExtAddr(), device.getBlueExtAddr(), device.getDeviceType());
    }

    /**
     * 位置信息打开提醒
     */
    private void showLocationSettingsDialog() {
        // The left button behaves as in showLocationPermissionDialog. The right button sets
        // waitingLocationPermission and opens the app settings screen, so onResume checks the
        // coarse location permission on return.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        dialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_set));
        dialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        dialog.showMultipleBtnCustomDialog(getString(R.string.dialog_content_no_location_error), true, false, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                AppLogger.getDevLoggerK().error("getClass().getS1impleName():" + getClass().getSimpleName());
                if (!TextUtils.isEmpty(classSimpleName) && classSimpleName.contains(CommonBleConnectActivity.class.getSimpleName())) {
                    if (shouldReturnToMain()) {
                        AppManager.getInstance().finishExceptClassNames(MainActivity.class.getName());
                    }
                    finish();
                }
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // Set before leaving so onResume knows to check the permission when the user
                // returns.
                waitingLocationPermission = true;
                LocationUtils.openAppSettings(BaseBleConnectActivity.this);
            }
        });
    }

}
