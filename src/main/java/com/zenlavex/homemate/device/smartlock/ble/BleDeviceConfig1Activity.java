/*
 * Runs the Bluetooth door-lock add flow from the next click to the result screen. The click checks
 * network, LAN reachability, BLE support and the Bluetooth switch, then asks for the Bluetooth and
 * location permissions through Dexter. After that a countdown retries starting a scan until the
 * adapter is on, and the first device whose name contains "DOORLOCK" is connected through
 * UartManager under a 10 s timeout on the main-thread handler. Once the connection is ready,
 * requests run in a chain, each started from the previous one's callback: handshake, then either a
 * binding query that opens BleDeviceBindedActivity, or device info, join status, unbind, bind,
 * key, gateway bind, firmware report and a last request that opens BleLockAddResultActivity.
 * Fields such as deviceZigbeeMac, modelId, nwkStatus and isPreset are written by earlier steps and
 * read by later ones, so the steps must keep this order.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.ble.BleDeviceInfoRequest;
import com.zenlavex.homemate.ble.BleDisconnectRequest;
import com.zenlavex.homemate.ble.BleJoinStatusRequest;
import com.zenlavex.homemate.ble.BleKeyRequest;
import com.zenlavex.homemate.ble.BleLinkRequest;
import com.zenlavex.homemate.ble.protocol.BleController;
import com.zenlavex.homemate.ble.core.BleConnection;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeDeviceAddActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.lock.door.FamilyInfoModel;
import com.zenlavex.homemate.model.lock.door.GatewayBindModel;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.uart.BleScanner;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CountDownTimer2;
import com.zenlavex.homemate.util.AuthorityUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkConnectionUtils;
import com.zenlavex.homemate.util.PermissionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.json.JSONException;
import org.json.JSONObject;
import com.zenlavex.homemate.prefs.BleDevicePrefs;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.model.firmwareupgrade.GatewayFirmwareModel;
import com.zenlavex.homemate.model.location.LocationUtils;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.permission.PermissionErrorLogger;

/**
 * 蓝牙门锁配置：扫描、连接并绑定门锁
 */
public class BleDeviceConfig1Activity extends ZigBeeDeviceAddActivity implements MultiplePermissionsListener,
        ProgressDialogFragment.OnCancelClickListener {
    /**
     * Set just before the app settings screen is opened; onResume clears it and retries the scan
     * only if coarse location is now granted.
     */
    private boolean needPermissionSettingsResult;
    /**
     * Set just before the system location settings are opened; onResume clears it and retries the
     * scan only if location is now enabled.
     */
    private boolean needLocationSettingsResult;
    /**
     * Shared by both settings dialogs, and each show method dismisses the old one before making a
     * new one; onResume will not restart the scan while it is showing.
     */
    private CustomizeDialog locationDialog;
    /**
     * Set true by handshake result 2 with no stored zigbee mac and by result 3, cleared on each
     * next click, and passed on as the is_ble_should_reset extra.
     */
    private boolean shouldResetBle;
    /**
     * Written from the binding query result and passed on as the is_ble_binded extra; cleared on
     * each next click.
     */
    private boolean isBinded;
    /**
     * Copied from every join status callback whatever its result, then sent in the bind
     * properties.
     */
    private int nwkStatus;//网络状态
    /**
     * Updated only when join status returns 0 or 322, so on other results it keeps the value from
     * an earlier attempt.
     */
    private int isPreset;//预置标志

    GatewayFirmwareModel firmwareUpgradeManager;
    GatewayBindModel bleBindTask;
    DeviceBindRequest bindBleDeviceTask;
    BleKeyRequest bleAuthHelper;
    DeviceUnbindRequest handshake;
    /**
     * Holds the mac of the current unbind call so the reused unbind callback clears authority and
     * door user rows for that same mac.
     */
    private String unbindZigbeeMac;
    BleLinkRequest handshakeHelper;
    BleDeviceInfoRequest deviceInfoQuery;
    BleJoinStatusRequest joinStatusRequest;
    DeleteDeviceRequest deleteDeviceTask;
    /**
     * Copied from the restart argument on every delete; the delete callback is created once and
     * reads it to decide whether to continue, so a later delete call overwrites the choice.
     */
    private boolean deleteRestart;
    FamilyInfoModel queryBindingTask;
    BleDisconnectRequest timeSyncHelper;
    /**
     * Taken from the device info response and sent as modelId in the bind properties.
     */
    private String modelId;
    CustomizeDialog failDialog;
    /**
     * All four must be granted; any denial stops the flow in onPermissionsChecked before scanning.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Only request code 2001 with RESULT_OK restarts the scan countdown; every other result is
     * only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            startBleScanCountDown();
        }
        AppLogger.getDevLoggerK().error("onActivityResult11:" + requestCode);
    }

    /**
     * A non-null value blocks a second countdown; only cancelCountDown clears it, not onFinish.
     */
    private CountDownTimer2 countDownHelper;//扫描计时器

    /**
     * Returns at once if a countdown exists, and asks to enable Bluetooth without starting a timer
     * when the adapter is off. Otherwise every 500 ms tick for 10 s, about 20 ticks, calls
     * startBleScan while the adapter is STATE_ON; a successful startScan cancels the timer, so
     * normally only the first ON tick scans.
     */
    private void startBleScanCountDown() {
        if (countDownHelper != null) {
            AppLogger.getDevLoggerK().info("startCountDown已经开始计时了");
            return;
        }
        initBluetoothHelper();
        if (!bluetoothHelper.isBluetoothEnabled()) {
            bluetoothHelper.requestEnableBluetooth(this);
            return;
        }
        countDownHelper = new CountDownTimer2(10000L, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                BluetoothAdapter bluetoothAdapter = bluetoothHelper.getBluetoothAdapter();
                AppLogger.getDevLoggerK().error("CountDownTimer::onTick:" + millisUntilFinished);
                if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    startBleScan();
                }
            }

            @Override
            public void onFinish() {
                // Reached only when no tick got a scan started within the 10 s, for example
                // because the adapter never reached STATE_ON or startScan kept throwing.
                ToastUtil2.showToast(getString(R.string.ble_start_scan_error));
            }
        };
        countDownHelper.start();
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown() {
        if (countDownHelper != null) {
            countDownHelper.cancel();
            countDownHelper = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission branch wins when both flags are set and clears both, so a return from app
        // settings never also runs the location check.
        if (needPermissionSettingsResult) {
            needPermissionSettingsResult = false;
            needLocationSettingsResult = false;
            if (locationDialog == null || !locationDialog.isShowing()) {
                if (PermissionUtils.hasAppPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    startBleScanCountDown();
                } else {
                    AppLogger.getDevLoggerK().error("位置权限没有打开，无法继续扫描");
                }
            }

        } else if (needLocationSettingsResult) {
            needLocationSettingsResult = false;
            if (locationDialog == null || !locationDialog.isShowing()) {
                if (LocationUtils.isLocationEnabled(getApplicationContext())) {
                    startBleScanCountDown();
                } else {
                    AppLogger.getDevLoggerK().error("位置权限被关闭，无法继续扫描");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops scanning and detaches the connect listener, so a connection that becomes ready
        // while paused does not start the key exchange.
        super.onPause();
        stopBleScan();
        dismissProgress();
        UartManager.getInstance().setConnectListener((UartManager.BleConnectListener) null);
    }

    @Override
    protected void onT1NextClick() {
        // Entry point of the flow: it drops any progress and scan left by an earlier attempt and
        // resets the per-attempt flags before the checks run again.
        super.onT1NextClick();
        dismissProgress();
        stopBleScan();
        shouldResetBle = false;
        isBinded = false;
        requestBlePermissions();
    }

    /**
     * Cancels the countdown and nulls the scanner reference, so the next startBleScan registers
     * its scan listener again.
     */
    public void stopBleScan() {
        cancelCountDown();
        if (authenticateBle != null) {
            authenticateBle.stopScan2();
            authenticateBle = null;
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending connection-timeout message so it cannot disconnect or show the fail
        // dialog after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 进度条取消时调用
     *
     * @param v
     */
    @Override
    public void onCancelClick(View v) {

    }

    /**
     * 请求蓝牙权限
     */
    private void requestBlePermissions() {
        // Checks run in order, and the first one that fails shows its toast and returns. Only when
        // all pass does Dexter run, and it reports back to onPermissionsChecked because this
        // activity is its listener.
        if (!NetworkConnectionUtils.isAnyNetworkConnected(mContext)) {
            ToastUtil2.showToast(mContext.getString(R.string.net_not_connect));
            return;
        }
        if (!ReconnectManager.getInstance().isLanAvailable()) {
            ToastUtil2.showToast(mContext.getString(R.string.network_canot_work));
            return;
        }
        initBluetoothHelper();
        if (!bluetoothHelper.isBleSupported()) {
            ToastUtil2.showToast(getString(R.string.dialog_title_ble_not_suport));
            return;
        }
        if (!bluetoothHelper.isBluetoothEnabled()) {
            ToastUtil2.showToast(mContext.getString(R.string.ble_not_open));
            return;
        }
        Dexter.withActivity(this)
                .withPermissions(
                        requiredPermissions
                )
                .withListener(this)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    /**
     * Created lazily by initBluetoothHelper, which every method calls before its first use.
     */
    private BleController bluetoothHelper;

    /**
     * 初始化蓝牙帮助类
     */
    private void initBluetoothHelper() {
        if (bluetoothHelper == null) {
            bluetoothHelper = new BleController();
        }
    }

    /**
     * 消失进度条
     */
    private void dismissProgress() {
        dismissDialog();
    }

    /**
     * 显示进度条
     */
    private void showProgress() {
        // The cancel listener is empty, so cancelling the progress does not stop any request in
        // the chain.
        showDialogNoBack(new ProgressDialogFragment.OnCancelClickListener() {
            @Override
            public void onCancelClick(View v) {

            }
        });
    }

    /**
     * Holds the BleScanner singleton while a scan is active; null means the next startBleScan must
     * set the scan listener again.
     */
    private BleScanner authenticateBle;

    /**
     * Set from the device info response; unbind, bind and the gateway bind uid fallback read it,
     * and on the handshake path that skips device info it keeps whatever value an earlier attempt
     * left.
     */
    private String deviceZigbeeMac;

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // On any denial, if a permission was permanently denied, a dialog leading to app settings
        // is shown. Otherwise only a toast is shown.
        if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
            AppLogger.getDevLoggerK().error("permission denied");
            if (report.isAnyPermissionPermanentlyDenied()) {
                AppLogger.getDevLoggerK().error("拒绝了权限并禁止再次弹出权限申请框");
                showPermissionDialog();
            } else {
                ToastUtil2.showToast(getString(R.string.no_location_permission));
            }
        } else {
            AppLogger.getDevLoggerK().info("已同意所有蓝牙需要权限");
            // With every permission granted, any current UART connection is dropped before a new
            // scan can connect.
            UartManager.getInstance().disconnect();
            if (!LocationUtils.isLocationEnabled(getApplicationContext())) {
                AppLogger.getDevLoggerK().warn("位置权限被关闭");
                showLocationSettingsDialog();
            } else {
                AppLogger.getDevLoggerK().info("直接去扫描蓝牙设备");

                startBleScanCountDown();
            }
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continues the request without showing a rationale, so Dexter goes straight to the system
        // permission prompt.
        if (token != null) {
            token.continuePermissionRequest();
        }
    }

    /**
     * 开始蓝牙扫描
     */
    private void startBleScan() {
        // The listener is registered only when the scanner reference is null, which stopBleScan
        // ensures at the start of each attempt.
        if (authenticateBle == null) {
            authenticateBle = BleScanner.getInstance();
            authenticateBle.setScanListener(new BleScanner.BleScanCallback() {
                @Override
                public void onScanResults(List<ScanResult> scanResults) {
                    AppLogger.getDevLoggerK().info("onBatchScanResults:" + scanResults);
                    if (scanResults != null && scanResults.size() > 0) {
                        for (ScanResult result : scanResults) {
                            BluetoothDevice bluetoothDevice = result.getDevice();
                            String btDeviceName = bluetoothDevice.getName();
                            AppLogger.getDevLoggerK().info("deviceName:" + btDeviceName + "," + bluetoothDevice.getAddress());
                            // Devices with an empty name are skipped; the first name containing
                            // DOORLOCK stops the scan, and the break keeps a batch from connecting
                            // a second device.
                            if (!StringUtil2.isEmpty(btDeviceName) && btDeviceName.contains("DOORLOCK")) {
                                authenticateBle.stopScan2();
                                // The listener is set before connect so that onReady, which starts
                                // the handshake, is not missed.
                                UartManager.getInstance().setConnectListener(bleConnectListener);

                                // After connect, message 1 is queued for 10 s; unless onReady
                                // removes it first, the handler disconnects and shows the
                                // connection fail dialog.
                                UartManager.getInstance().connect(bluetoothDevice);
                                // 连接超时
                                handler.sendEmptyMessageDelayed(1, 10000L);
                                break;
                            }
                        }
                    }

                }

                @Override
                public void onScanFailed2(int errorCode) {

                }

                @Override
                public void onScanStopped() {

                }

                /**
                 * 蓝牙扫描超时
                 */
                @Override
                public void onScanTimeout() {
                    dismissProgress();
                    // The timeout toast is skipped when a connection is already up, since the flow
                    // has moved on to the handshake.
                    if (!UartManager.getInstance().isConnected()) {
                        ToastUtil2.showToast(getString(R.string.ble_scanning_timeout));
                    }
                }
            });
        }

        // Any running scan is stopped first, so a retry from the countdown restarts the scan
        // instead of stacking a second one.
        authenticateBle.stopScan2();
        showProgress();
        AppLogger.getDevLoggerK().info("=====开始扫描======");
        try {
            authenticateBle.startScan();
            // The countdown is cancelled only after startScan returns; if it throws, the call in
            // the catch returns at once because the timer still exists, and the timer's next tick
            // tries again.
            cancelCountDown();
            BleConnection.disconnect(); // 断开上次留下的蓝牙
        } catch (Exception e) {
            startBleScanCountDown();
            AppLogger.getDevLoggerK().exception(e);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one handled: the connection timeout queued after connect.
            switch (msg.what) {
                case 1:
                    UartManager.getInstance().disconnect();
                    UartManager.getInstance().setConnectListener((UartManager.BleConnectListener) null);
                    // 蓝牙连接超时
                    resetState();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only onReady moves the flow forward; failures, losses and disconnects are logged or ignored,
     * so the 10 s timeout message is what reports a connection that never becomes ready.
     */
    private UartManager.BleConnectListener bleConnectListener = new UartManager.BleConnectListener() {
        @Override
        public void onConnectFailed(BluetoothDevice bluetoothDevice) {
            AppLogger.getDevLoggerK().info("蓝牙连接失败");
        }

        @Override
        public void onConnected(BluetoothDevice bluetoothDevice) {
            AppLogger.getDevLoggerK().info("蓝牙连接成功");
        }

        @Override
        public void onReady(BluetoothDevice bluetoothDevice) {
            AppLogger.getDevLoggerK().debugBlank();
            // Removing message 1 cancels the timeout, and clearing the listener keeps a second
            // onReady from starting another handshake.
            handler.removeMessages(1);
            UartManager.getInstance().setConnectListener((UartManager.BleConnectListener) null);
            // 开始绑定
            startKeyExchange();
        }

        @Override
        public void onLinkLost(BluetoothDevice bluetoothDevice) { // 蓝牙连接丢失

        }

        @Override
        public void onDisconnected(BluetoothDevice bluetoothDevice) { // 蓝牙断开

        }


        @Override
        public void onDeviceError(BluetoothDevice bluetoothDevice) { // 不支持
            AppLogger.getDevLoggerK().warn("该设备不支持蓝牙连接");
        }
    };

    /**
     * 绑定蓝牙设备任务
     */
    private void startKeyExchange() { // 开始交换密匙
        startHandshake();
    }
    /**
     * 开始握手
     */
    private void startHandshake() { // 开始握手
        AppLogger.getDevLoggerK().info("=====开始握手======");
        // The request and its listener are created once. send runs the request each time.
        if (handshakeHelper == null) {
            handshakeHelper = new BleLinkRequest();
            handshakeHelper.setListener(new BleLinkRequest.LinkListener() {
                @Override
                public void onLinkResult(int result) {
                    onHandshakeResult(result);
                }
            });
        }
        // Each send runs the link request again, and its result always goes to onHandshakeResult.
        handshakeHelper.send();
    }

    /**
     * 查询设备信息
     */
    private void queryDeviceInfo() {
        AppLogger.getDevLoggerK().info("=====查询设备信息======");
        // The request and its listener are created once and reused on later attempts and on
        // restarts after a delete.
        if (deviceInfoQuery == null) {
            deviceInfoQuery = new BleDeviceInfoRequest();
            deviceInfoQuery.setListener(new BleDeviceInfoRequest.DeviceInfoListener() {
                @Override
                public void onDeviceInfo(int result, BleQueryDeviceInfoResponse bleQueryDeviceResponse) {
                    if (result == 0) {
                        // The response is stored under the Bluetooth ext address before the null
                        // check; updateFirmwareVersions reads it back later by the same key.
                        BleDevicePrefs.setBleInfo(UartManager.getInstance().getBlueExtAddr(), bleQueryDeviceResponse);

                        if (bleQueryDeviceResponse != null) {
                            // With a null response the zigbee mac and model id keep their earlier
                            // values, yet the flow still goes on to the join status query.
                            deviceZigbeeMac = bleQueryDeviceResponse.getZigbeeMAC();
                            modelId = bleQueryDeviceResponse.getModelID();
                        }

                        queryJoinStatus();
                    } else {
                        // Any non-zero result shows the connection fail dialog and ends the chain.
                        resetState();
                    }

                }
            });
        }
        deviceInfoQuery.send();
    }

    /**
     * 查询绑定关系
     *
     * @param mac
     */
    private void getTipStringResId(String mac) {
        AppLogger.getDevLoggerK().info("=====查询绑定关系======");
        if (queryBindingTask == null) {
            queryBindingTask = new FamilyInfoModel();
            queryBindingTask.setListener(new FamilyInfoModel.ResultListener() {
                @Override
                public void onResult(int result, String zigbeeMac, String familyId) {
                    // The listener's second argument is the family id (the third is the family's
                    // name), whatever its name here. Any non-empty one counts as already bound, and
                    // that same value is passed on as the familyId extra.
                    isBinded = !TextUtils.isEmpty(zigbeeMac);
                    navigateToBindResult(zigbeeMac);

                }
            });
        }
        // Queried with the Bluetooth ext address from onHandshakeResult; the callback navigates
        // whatever the result code is.
        queryBindingTask.queryFamily(mac);
    }

    /**
     * 握手结果
     *
     * @param result
     */
    private void onHandshakeResult(int result) { // 握手是否成功
        // Branches on the handshake result and on whether a zigbee mac is stored. For example,
        // result 0 with no mac runs the full add path through device info, while result 0 with a
        // mac only queries the binding and opens the bound screen.
        String blueExtAddr = UartManager.getInstance().getBlueExtAddr();
        String zigbeeMac = BleConnection.getZigbeeMac();
        switch (result) {
            case 0:
                if (StringUtil2.isEmpty(zigbeeMac)) {
                    queryDeviceInfo();
                } else {
                    getTipStringResId(blueExtAddr);
                }
                break;
            case 2:
                if (StringUtil2.isEmpty(zigbeeMac)) { // 没有主机，绑定主机
                    shouldResetBle = true;
                    getTipStringResId(blueExtAddr);
                } else { // 已有主机，删除主机+门锁
                    // Gateway rows for this Bluetooth address are cleared and the link is dropped
                    // before the delete; delete with restart true then goes on to device info
                    // again.
                    GatewayDao.getInstance().clearByUid(getApplicationContext(), blueExtAddr);
                    BleConnection.disconnect(); // 为了重新配对， 蓝牙先断开
                    deleteDevice(blueExtAddr, true);
                }
                break;

            case 3: // 密钥不匹配,能查到绑定关系 就是门锁，查不到就是主机
                shouldResetBle = true;
                getTipStringResId(blueExtAddr);
                break;
            default:
                // 通讯失败
                resetState();
                break;
        }
    }
    /**
     * 查询zigbee是否有主机
     */
    private void queryJoinStatus() {
        AppLogger.getDevLoggerK().info("=====查询门锁zigbee是否有主机======");
        if (joinStatusRequest == null) {
            joinStatusRequest = new BleJoinStatusRequest();
            joinStatusRequest.setListener(new BleJoinStatusRequest.JoinStatusListener() {
                @Override
                public void onJoinStatusReport(int result, String bluetoothExtAddr, int nwkStatus, int isPreset) {
                }

                @Override
                public void onJoinStatus(int result, int nwkStatus, int isPreset) {
                    // The request is stopped and nwkStatus is stored before the result is checked,
                    // so even a failed query overwrites it.
                    joinStatusRequest.stopRequest();
                    BleDeviceConfig1Activity.this.nwkStatus = nwkStatus;
                    // Both 0 and 322 let the flow go on to unbind and bind with the zigbee mac
                    // from device info.
                    if (result == 0 || result == 322) {
                        BleDeviceConfig1Activity.this.isPreset = isPreset;
                        getImageResId(deviceZigbeeMac);
                    } else {
                        resetState();
                        UartManager.getInstance().disconnect();
                    }
                }
            });
        }
        joinStatusRequest.query();
    }
    /**
     * 先解绑，再绑定
     */
    private void getImageResId(String zigbeeMac) {
        AppLogger.getDevLoggerK().info("=====开始取消绑定======zigbeeMac:" + zigbeeMac);
        // The unbind callback continues to bind whatever the unbind result is; the result is only
        // logged.
        if (handshake == null) { // 取消绑定
            handshake = new DeviceUnbindRequest() {
                @Override
                public void onUnbindResult(String extAddr, long jsonParam, int result) {
                    super.onUnbindResult(extAddr, jsonParam, result);
                    String familyId = FamilyManager.getCurrentFamilyId();
                    // Authority is cleared in the current family for both the unbound zigbee mac
                    // and the Bluetooth address, and door user rows for that mac are deleted.
                    AuthorityUtil.clearAuthority(mContext, familyId, unbindZigbeeMac);
                    AuthorityUtil.clearAuthority(mContext, familyId, UartManager.getInstance().getBlueExtAddr());
                    DoorUserBindDao.getInstance().deleteBy("extAddr", unbindZigbeeMac);
                    BleConnection.disconnect();
                    AppLogger.getDevLoggerK().info("解绑结果:" + result);
                    // The Bluetooth ext address passed here becomes the blueExtAddr property; the
                    // bind target itself is deviceZigbeeMac.
                    bindZigbee(UartManager.getInstance().getBlueExtAddr());
                }
            };
        }
        // Set before unBind so the shared callback sees this call's mac, not a previous one.
        unbindZigbeeMac = zigbeeMac;
        handshake.unBind(getApplicationContext(), zigbeeMac);
    }

    /**
     * 删除设备
     *
     * @param blueExtAddr
     */
    private void deleteDevice(String blueExtAddr, boolean restart) {
        AppLogger.getDevLoggerK().info("=====开始删除设备======blueExtAddr:" + blueExtAddr);
        Device device = DeviceDao.getInstance().getBlueDevice(blueExtAddr);
        // With no local record nothing is sent: restart goes straight to device info, and without
        // restart the call just ends.
        if (device == null) {
            if (restart) {
                queryDeviceInfo();
            }
            return;
        }
        if (deleteDeviceTask == null) {
            deleteDeviceTask = new DeleteDeviceRequest(getApplicationContext()) {
                @Override
                public void onDeleteDeviceResult(String familyId, long jsonParam, int result) { // 删除设备的结果
                    super.onDeleteDeviceResult(familyId, jsonParam, result);
                    if (deleteRestart) {
                        // Results 0 and 26 both count as deleted and restart from device info; any
                        // other result shows the lock-add fail dialog.
                        if (result == 0
                                || result == 26) {
                            queryDeviceInfo();
                        } else {
                            showFailDialog2();
                        }
                    }
                }
            };
        }

        deleteRestart = restart;
        // Stops result handling left from an earlier use before the reused request sends again.
        deleteDeviceTask.stopProcessResult();
        deleteDeviceTask.deleteBlueDevice(device.getUid(), device.getUserName(),
                device.getDeviceId(), device.getExtAddr(), device.getBlueExtAddr(),
                device.getDeviceType());
    }
    /**
     * 绑定
     *
     * @param zigbeeMac
     */
    private void bindZigbee(String zigbeeMac) {
        AppLogger.getDevLoggerK().info("=====开始绑定======mac:" + zigbeeMac);
        // A new bind request is made on every call, and a previous one is stopped first so its
        // callback cannot also fire.
        if (bindBleDeviceTask != null) {
            bindBleDeviceTask.stopBind();
            bindBleDeviceTask = null;
        }
        bindBleDeviceTask = new DeviceBindRequest() {
            @Override
            public void onBindResult(String extAddr, long jsonParam, int result) {
                if (result == 0) {
                    bleBindTaskRun();
                } else {
                    showFailDialog2();
                }
            }
        };
        JSONObject properties = new JSONObject();
        // A JSONException is only printed, and the bind is still sent with whatever properties
        // were already put.
        try {
            properties.put("blueExtAddr", zigbeeMac);
            properties.put("modelId", modelId);
            properties.put("nwkStatus", nwkStatus);
            properties.put("isPreset", isPreset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bindBleDeviceTask.bindBleDevice(getApplicationContext(), deviceZigbeeMac, properties);
    }
    /**
     * 跳转到绑定结果
     *
     * @param familyId
     */
    private void navigateToBindResult(String familyId) {
        dismissProgress();
        Intent intent = new Intent();
        BluetoothDevice currBlueDevice = UartManager.getInstance().getCurrentDevice();
        if (currBlueDevice != null) {
            // The extra holds the connected device's Bluetooth address in upper case, and it is
            // left out when there is no current device.
            intent.putExtra("zigbee_mac", currBlueDevice.getAddress().toUpperCase());
        }
        intent.putExtra("is_ble_should_reset", shouldResetBle);
        intent.putExtra("is_ble_binded", isBinded);
        intent.putExtra("deviceTypeName", deviceTypeName);
        intent.putExtra("familyId", familyId);
        ActivityNavigator.startActivityWithIntent(this, BleDeviceBindedActivity.class, intent);
    }

    private void bleBindTaskRun() {
        if (bleAuthHelper == null) {
            bleAuthHelper = new BleKeyRequest();
            bleAuthHelper.setListener(new BleKeyRequest.KeyListener() {
                @Override
                public void onKeyResult(int result, String extAddr) {
                    // The ext address from a successful key result becomes the zigbee mac for the
                    // gateway bind; any other result shows the lock-add fail dialog.
                    if (result == 0) {
                        bindBleLock(extAddr);
                    } else {
                        showFailDialog2();
                    }
                }
            });
        }
        bleAuthHelper.send();
    }

    private void bindBleLock(String zigbeeMac) { // 绑定门锁
        if (bleBindTask != null) {
            bleBindTask.stopProcessResult();
            bleBindTask = null;
        }
        bleBindTask = new GatewayBindModel();

        String blueExtAddr = UartManager.getInstance().getBlueExtAddr();
        // The device is looked up before the bind is sent, and the callback uses this value, not a
        // fresh lookup.
        Device device = DeviceDao.getInstance().getBlueDevice(blueExtAddr);
        bleBindTask.setListener(new GatewayBindModel.ResultListener() {
            @Override
            public void onResult(int result) {
                AppLogger.getDevLoggerK().error("the result is:" + result);
                dismissProgress();
                if (result == 0) {
                    updateFirmwareVersions();
                    // On success the firmware report runs first, then syncTime with the device
                    // found before the bind, which may be null.
                    AppLogger.getCommDebugLogger().debug("onBindResult- device: " + device);
                    syncTime(device);

                } else {
                    String blueAddr = UartManager.getInstance().getBlueExtAddr();
                    // On failure the local record is deleted with restart false, so no retry
                    // follows and only the fail dialog remains.
                    deleteDevice(blueAddr, false);
                    showFailDialog2();
                }
            }
        });
        String mac = deviceZigbeeMac; // 主机
        // Without a local record the uid falls back to the zigbee mac from device info.
        String uid = device != null ? device.getUid() : mac;

        bleBindTask.sendGatewayBind(uid, blueExtAddr, zigbeeMac);
    }

    private void syncTime(final Device device) { // 蓝牙时间同步
        // Each call stops and replaces the earlier request so an old callback cannot also
        // navigate.
        if (timeSyncHelper != null) {
            timeSyncHelper.stopRequest();
            timeSyncHelper = null;
        }
        timeSyncHelper = new BleDisconnectRequest();
        timeSyncHelper.setListener(new BleDisconnectRequest.DisconnectListener() {
            @Override
            public void onDisconnect(int result) {
                AppLogger.getDevLoggerK().debug("time sync result:" + result + ",device:" + device);
                // The view event is posted whatever the result is; the result screen opens only
                // when a local device exists, and otherwise nothing more happens since progress
                // was already dismissed.
                ViewEvent.postViewEvent("device");
                if (device != null) {
                    // The activity's own intent is reused so that its extras carry over to the
                    // result screen, with the device and add_result_type 1 added.
                    final Intent intent = getIntent();
                    intent.setClass(BleDeviceConfig1Activity.this, BleLockAddResultActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("add_result_type", 1);
                    startActivity(intent);
                    AppManager.getInstance().finishByClassName(DeviceAddTwoPageActivity.class.getName());
                }
            }
        });
        timeSyncHelper.send();
    }

    /**
     * 更新固件信息
     */
    private void updateFirmwareVersions() {
        // Uses the response that device info cached; if none is cached, no version list is sent.
        if (firmwareUpgradeManager == null) {
            firmwareUpgradeManager = new GatewayFirmwareModel();
        }
        firmwareUpgradeManager.stopProcessResult();
        List<FirmwareVersionInfo> firmwareVersions = new ArrayList<FirmwareVersionInfo>();
        String blueExtAddr = UartManager.getInstance().getBlueExtAddr();
        BleQueryDeviceInfoResponse response = BleDevicePrefs.getBleInfo(blueExtAddr);
        if (response != null) {
            // Each type key is paired with the response field exactly as listed, so changing a
            // pairing changes what requestGatewayUpgrade receives.
            firmwareVersions.add(createFirmwareVersion("hardwareVersion", response.getZigbeeVersion()));
            firmwareVersions.add(createFirmwareVersion("softwareVersion", response.getBleVersion()));
            firmwareVersions.add(createFirmwareVersion("coordinatorVersion", response.getHardwareVersion()));
            firmwareVersions.add(createFirmwareVersion("systemVersion", response.getMcuVerion()));
            firmwareUpgradeManager.setCallback(new GatewayFirmwareModel.GatewayFirmwareCallback() {
                @Override
                public void onGatewayResult(BaseEvent event) {
                    AppLogger.getDevLoggerK().verbose("updateBleVersion:" + event);
                }
            });
            firmwareUpgradeManager.requestGatewayUpgrade(blueExtAddr, firmwareVersions);
        }
    }

    private FirmwareVersionInfo createFirmwareVersion(String type, String version) {
        FirmwareVersionInfo firmwareVersionInfo = new FirmwareVersionInfo();
        firmwareVersionInfo.setType(type);
        firmwareVersionInfo.setVersion(version);
        return firmwareVersionInfo;
    }

    /**
     * Shows the connection fail text; it is used for communication failures and the connection
     * timeout, while showFailDialog2 is used for failures after the bind stage starts.
     */
    private void resetState() {
        dismissProgress();
        showFailDialog(getString(R.string.dialog_content_ble_connect_fail));
    }

    private void showFailDialog2() {
        dismissProgress();
        showFailDialog(getString(R.string.dialog_content_ble_lock_add_fail));
    }

    /**
     * A dialog already showing is dismissed and a new one is built each time, so only one fail
     * dialog is visible; an empty message falls back to the lock-add fail text.
     */
    private void showFailDialog(String message) {
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }
        failDialog = new CustomizeDialog(this);
        failDialog.setDialogTitleText(getString(R.string.add_device_fail_title));
        failDialog.showSingleBtnDialog(TextUtils.isEmpty(message) ? getString(R.string.dialog_content_ble_lock_add_fail) : message, true,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        failDialog.dismiss();
                    }
                });
    }

    /**
     * 弹出定位权限窗口
     */
    private void showLocationSettingsDialog() {
        // The settings button sets needLocationSettingsResult before opening location settings so
        // that onResume retries the scan; cancel only dismisses.
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        locationDialog = new CustomizeDialog(this);
        locationDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        locationDialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_set));
        locationDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        locationDialog.showMultipleBtnCustomDialog(getString(R.string.dialog_content_no_location_error), true, false, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                locationDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                locationDialog.dismiss();
                needLocationSettingsResult = true;
                LocationUtils.openLocationSettings(BleDeviceConfig1Activity.this);

            }
        });
    }
    /**
     * Same dialog and text as the location one, but the settings button sets
     * needPermissionSettingsResult and opens the app settings, for permissions that were
     * permanently denied.
     */
    private void showPermissionDialog() {
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        locationDialog = new CustomizeDialog(this);
        locationDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        locationDialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_set));
        locationDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        locationDialog.showMultipleBtnCustomDialog(getString(R.string.dialog_content_no_location_error), true, false, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                locationDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                locationDialog.dismiss();
                needPermissionSettingsResult = true;
                LocationUtils.openAppSettings(BleDeviceConfig1Activity.this);

            }
        });
    }
}
