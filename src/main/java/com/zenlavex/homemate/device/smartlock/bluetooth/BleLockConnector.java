/*
 * Drives one Bluetooth session with a smart lock through a singleton. connectWithCallback checks
 * Bluetooth support and state, then asks for permissions; onPermissionsChecked either reuses a
 * UART link already open to the target address or scans for it under a retry timer. A scan hit
 * connects through UartManager, and onReady starts a chain of requests: link, optional user sync,
 * BleDisconnectRequest, optional device info, ending in onConnectSuccess. Every step shares the
 * connected and connecting flags, and each failure path clears both and reports through
 * LockStateListener. The readiness timeout runs on the main looper.
 */
package com.zenlavex.homemate.device.smartlock.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.ble.BleDeviceInfoRequest;
import com.zenlavex.homemate.ble.BleDisconnectRequest;
import com.zenlavex.homemate.ble.BleLinkRequest;
import com.zenlavex.homemate.ble.BleUserSyncRequest;
import com.zenlavex.homemate.ble.core.BleConnection;
import com.zenlavex.homemate.ble.protocol.BleController;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.request.BleUserSync;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.UploadDeviceDataRequest;
import com.zenlavex.homemate.model.location.LocationUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.prefs.BleDevicePrefs;
import com.zenlavex.homemate.uart.BleScanner;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CountDownTimer2;
import com.zenlavex.homemate.util.LockStatusUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class BleLockConnector implements MultiplePermissionsListener {

    /**
     * Set on every connect call. It is compared case-insensitively with formatted scan addresses
     * and exactly with UartManager's connected address.
     */
    private String targetAddress;
    /**
     * Both are false while idle or after any failure. connecting turns true at scan start or link
     * reuse, and connected turns true only in onConnectSuccess.
     */
    private boolean connected,connecting;
    private LockStateListener stateListener;
    /**
     * Replaced on every connect call, so connect() clears a callback left by an earlier
     * connectWithCallback.
     */
    protected ResultCallback resultCallback;

    /**
     * Each in-flight request is kept so that disconnect() can stop it. syncUsers and
     * checkLockVersion also stop their previous instance before creating a new one.
     */
    private BleLinkRequest commandTask;
    private BleUserSyncRequest userSyncTask;
    private BleDeviceInfoRequest deviceInfoTask;
    private BleDisconnectRequest versionTask;

    /**
     * Bound to the main looper, so the readiness timeout handled here runs on the UI thread
     * whichever thread posted it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 is posted 10000 ms after a scan hit starts a UART connect, and onReady
                // removes it. If it fires, the link is dropped and the listener detached before
                // onDisconnected is reported.
                case 1:
                    //the device did not become ready in time
                    UartManager.getInstance().disconnect();
                    UartManager.getInstance().setConnectListener(null);
                    notifyDisconnected();
                    break;
            }
        }
    };

    /**
     * These are requested together through Dexter; a denial of any one of them makes
     * onPermissionsChecked report onPermissionDenied.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Registered with UartManager only between a scan hit and either onReady or the readiness
     * timeout. Only onReady advances the connection; the other callbacks just log or do nothing.
     */
    private UartManager.BleConnectListener bleListener = new UartManager.BleConnectListener() {
        @Override
        public void onConnectFailed(BluetoothDevice device) {
            AppLogger.getDevLoggerK().info("蓝牙连接失败");

        }

        @Override
        public void onConnected(BluetoothDevice device) {
            AppLogger.getDevLoggerK().info("蓝牙连接成功");
        }

        @Override
        public void onReady(BluetoothDevice device) {
            AppLogger.getDevLoggerK().trace();
            mainHandler.removeMessages(1);
            // Detaching before the command task starts stops later link events from reaching this
            // listener during this session.
            UartManager.getInstance().setConnectListener(null);
            startCommandTask();
        }

        @Override
        public void onLinkLost(BluetoothDevice device) {

        }

        @Override
        public void onDisconnected(BluetoothDevice device) {

        }

        @Override
        public void onDeviceError(BluetoothDevice device) {
            AppLogger.getDevLoggerK().warn("该设备不支持蓝牙连接");
        }
    };

    /**
     * singleton initializer
     */
    private static class SingletonHolder {
        /**
         * Holder idiom: the JVM creates the instance lazily, and only once, on the first
         * getInstance call.
         */
        private static final BleLockConnector instance = new BleLockConnector();
    }

    public static BleLockConnector getInstance() {
        return SingletonHolder.instance;
    }

    private BleController bluetoothController;

    /**
     * Every path that reads bluetoothController calls this first.
     */
    private void ensureController() {
        if (bluetoothController == null) {
            bluetoothController = new BleController();
        }
    }

    private BleLockConnector() {
    }

    public void setStateListener(LockStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void connect(Activity activity, String targetAddress) {

        connectWithCallback(activity, targetAddress, null);

    }

    /**
     * A null activity returns before any state changes and without notifying the listener.
     * Unsupported or disabled Bluetooth clears both flags, reports, stops any scan and returns.
     * Otherwise the result comes asynchronously through onPermissionsChecked.
     */
    public void connectWithCallback(Activity activity, String targetAddress, ResultCallback callback) {

        if (activity == null) {
            AppLogger.getDevLoggerK().error("the activity can not be null");
            return;
        }

        this.resultCallback = callback;

        this.targetAddress = targetAddress;

        ensureController();
        if (!bluetoothController.isBleSupported()) {

            //the device is BT Unsupported
            connected = false;
            connecting = false;
            if (stateListener != null) {
                stateListener.onBluetoothNotSupported();
            }
            stopScan();
            return;
        }

        if (!bluetoothController.isBluetoothEnabled()) {
            //If Bluetooth Disabled
            connected = false;
            connecting = false;
            if (stateListener != null) {
                stateListener.onBluetoothDisabled();
            }
            stopScan();
            return;
        }

        // Dexter calls back on this shared instance, so overlapping connect calls share one
        // listener and see the latest targetAddress.
        Dexter
                .withActivity(activity)
                .withPermissions(requiredPermissions)
                .withListener(this)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {

        // One denied permission is enough to abort; a null or empty denied list counts as full
        // consent.
        if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {

            connected = false;
            connecting = false;

            if (stateListener != null) {
                stateListener.onPermissionDenied();
            }

        } else {
            AppLogger.getDevLoggerK().info("已同意所有蓝牙需要权限");
            //同意则扫描蓝牙
            if (UartManager.getInstance().isConnected()) {
                // This local variable shadows the connected field, so the field is written through
                // this below.
                String connected = UartManager.getInstance().getConnectedAddress();
                // An open link to the same address skips scanning. The flags go to connecting and
                // onScanStarted is reported, though no scan runs, and then the link request is
                // sent directly.
                if (!StringUtil2.isEmpty(connected) && connected.equals(targetAddress)) {
                    stopScan();
                    this.connected = false;
                    this.connecting = true;
                    if (stateListener != null) {
                        stateListener.onScanStarted();
                    }

                    startCommandTask();

                    return;
                } else {
                    // Any other open link is dropped before scanning for the target.
                    UartManager.getInstance().disconnect();//disConnect direct
                }
            } else {
                UartManager.getInstance().disconnect();//disConnect direct
            }
            // Returns with the flags unchanged when location services are off; no scan or timer
            // starts.
            if (!LocationUtils.isLocationEnabled(ViHomeProApp.getAppCtx())) {
                AppLogger.getDevLoggerK().warn("位置权限被关闭");
                if (stateListener != null) {
                    stateListener.onLocationDisabled();
                }
                return;
            }

            startScanTimeout();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continues the permission request without showing a rationale.
        if (token != null) {
            token.continuePermissionRequest();
        }
    }

    private CountDownTimer2 timeoutTimer;

    /**
     * Replaces any running timer. Each tick retries startScan while the adapter is STATE_ON. A
     * successful startScan cancels this timer, so onFinish, which clears the flags and reports
     * onConnectTimeout, fires only if no scan start succeeds within the window.
     */
    private void startScanTimeout() {
        cancelScanTimeout();

        ensureController();
        timeoutTimer = new CountDownTimer2(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                BluetoothAdapter adapter = bluetoothController.getBluetoothAdapter();
                AppLogger.getDevLoggerK().error("CountDownTimer::onTick:" + millisUntilFinished);
                if (adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON) {
                    startScan();
                }
            }

            @Override
            public void onFinish() {
                connected = false;
                connecting = false;
                if (stateListener != null) {
                    stateListener.onConnectTimeout();
                }
            }
        };
        timeoutTimer.start();
    }

    private void cancelScanTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private BleScanner scanner;

    private void startScan() {
        if (scanner == null) {
            scanner = BleScanner.getInstance();
        }
        // The scanner is a shared instance, so any scan left from an earlier attempt is stopped
        // before a new listener is installed.
        scanner.stopScan2();
        scanner.setScanListener(new BleScanner.BleScanCallback() {
            @Override
            public void onScanStopped() {

            }

            @Override
            public void onScanFailed2(int errorCode) {

            }

            @Override
            public void onScanResults(List<ScanResult> results) {

                AppLogger.getDevLoggerK().info("onBatchScanResults:" + results);
                if (results != null && results.size() > 0) {
                    for (ScanResult result : results) {
                        BluetoothDevice device = result.getDevice();
                        // Addresses are normalized with formatMac before the case-insensitive
                        // comparison with targetAddress. Only the first match in a batch is used,
                        // because of the break.
                        String address = StringUtil2.formatMac(device.getAddress());
                        String deviceName = device.getName();
                        AppLogger.getDevLoggerK().info("deviceName:" + deviceName + ":" + address + "<-->" + targetAddress);
                        if (!StringUtil2.isEmpty(address) && address.equalsIgnoreCase(targetAddress)) {
                            // Stopping the scan also cancels the retry timer; the readiness
                            // timeout message is then armed for 10000 ms.
                            stopScan();
                            UartManager.getInstance().setConnectListener(bleListener);
                            UartManager.getInstance().connect(device);
                            mainHandler.sendEmptyMessageDelayed(1, 10000);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onScanTimeout() {
                // The scanner's own timeout clears the flags, reports onScanFailed and drops any
                // UART link.
                AppLogger.getDevLoggerK().warn("扫描蓝牙超时");
                notifyScanTimeout();
                UartManager.getInstance().disconnect();
            }
        });

        try {
            scanner.startScan();
            connected = false;
            // connecting becomes true only once startScan returns without throwing. The retry
            // timer is then cancelled, leaving the scanner's timeout and message 1 as the
            // remaining time limits.
            connecting = true;
            if (stateListener != null) {
                stateListener.onScanStarted();
            }
            cancelScanTimeout();
        } catch (Exception e) {
            // A failed start keeps the running retry window, arming one only if none is active.
            if (timeoutTimer == null) {
                startScanTimeout();
            }
            AppLogger.getDevLoggerK().logException(e);
        }
    }

    /**
     * Also cancels the retry timer. Clearing scanner makes the next startScan fetch the shared
     * instance again.
     */
    private void stopScan() {
        cancelScanTimeout();
        if (scanner != null) {
            scanner.stopScan2();
            scanner = null;
        }
    }

    /**
     * Stops scanning, every pending request and the readiness timeout, and detaches the UART
     * listener. It leaves the flags and the UART link itself as they are.
     */
    public void disconnect() {
        stopScan();
        if (commandTask != null) {
            commandTask.stopRequest();
            commandTask = null;
        }
        if (userSyncTask != null) {
            userSyncTask.stopRequest();
            userSyncTask = null;
        }
        if (versionTask!=null){
            versionTask.stopRequest();
            versionTask=null;
        }
        if (deviceInfoTask != null) {
            deviceInfoTask.stopRequest();
            deviceInfoTask = null;
        }
        // A null token removes every pending message and callback posted to this handler.
        mainHandler.removeCallbacksAndMessages(null);
        cancelScanTimeout();
        UartManager.getInstance().setConnectListener(null);
    }


    /**
     * First step once the link is ready; its result code drives onCommandResult.
     */
    private void startCommandTask() {
        commandTask = new BleLinkRequest();
        commandTask.setListener(new BleLinkRequest.LinkListener() {
            @Override
            public void onLinkResult(int result) {
                onCommandResult(result);
            }
        });
        commandTask.send();
    }

    private void queryDeviceInfo() {
        deviceInfoTask = new BleDeviceInfoRequest();
        deviceInfoTask.setListener(new BleDeviceInfoRequest.DeviceInfoListener() {
            @Override
            public void onDeviceInfo(int status, BleQueryDeviceInfoResponse info) {
                // The info is stored under the currently connected address before success is
                // reported, whatever status comes back.
                BleDevicePrefs.setBleInfo(UartManager.getInstance().getConnectedAddress(), info);
                onConnectSuccess();
            }
        });
        deviceInfoTask.send();
    }

    /**
     * Whatever result the request returns, the chain continues. When no lock address was read,
     * device info is queried first; otherwise success is reported at once.
     */
    private void checkLockVersion(final String lockAddr) {
        if (versionTask != null) {
            versionTask.stopRequest();
            versionTask = null;
        }
        versionTask = new BleDisconnectRequest();
        versionTask.setListener(new BleDisconnectRequest.DisconnectListener() {
            @Override
            public void onDisconnect(int result) {

                if (StringUtil2.isEmpty(lockAddr)) {
                    queryDeviceInfo();
                } else {
                    onConnectSuccess();
                }

            }
        });
        versionTask.send();
    }

    private void syncUsers(final String connAddr) {
        if (userSyncTask != null) {
            userSyncTask.stopRequest();
            userSyncTask = null;
        }
        // The sync is keyed by the UART connected address, not by the lock address passed in.
        final String extAddr = UartManager.getInstance().getConnectedAddress();
        // When the version check fails, syncing is skipped and the chain goes straight to
        // checkLockVersion.
        if (!LockStatusUtil.isGatewaySystemVersionValid(extAddr)) {
            AppLogger.getDevLoggerK().debug("门锁版本较低，不同步门锁用户");
            checkLockVersion(connAddr);
        } else {
            userSyncTask = new BleUserSyncRequest();
            userSyncTask.setListener(new BleUserSyncRequest.UserSyncListener() {
                @Override
                public void onUserSync(int result, long syncId, List<BleUserSync.BleUserAuth> users) {
                    // Only a result of 0 with a non-empty user list triggers an upload. Every
                    // result still continues to checkLockVersion, so a failed sync does not fail
                    // the connection.
                    if (result == 0) {
                        Device device = DeviceDao.getInstance().getLatestDevice("blueExtAddr", extAddr);
                        if (!CollectionUtil.isEmpty(users)) {
                            UploadDeviceDataRequest request = UploadDeviceDataRequest.create(extAddr, syncId);
                            request.upload(device, users);
                        }
                    }

                    checkLockVersion(connAddr);

                }
            });
            userSyncTask.sync(extAddr);
        }
    }

    /**
     * Maps the link request's result code. 0 continues with user sync. 3 and any unlisted code
     * report onConnectFailed and drop the link. 2 drops the link, then reports onConnectFailed
     * when no lock address was read and onCommandFailed otherwise.
     */
    private void onCommandResult(int result) {
        String lockAddr = BleConnection.getLockAddress();//该值可能为null，获取不到数据
        switch (result) {
            case 0:
                syncUsers(lockAddr);//同步门锁用户
                break;
            case 3:
                notifyConnectFailed();
                UartManager.getInstance().disconnect();//disconnect direct
                break;
            case 2:
                UartManager.getInstance().disconnect();//disconnect direct
                if (StringUtil2.isEmpty(lockAddr)) {
                    notifyConnectFailed();
                } else {
                    notifyCommandFailed();
                }
                break;
            default:
                notifyConnectFailed();
                UartManager.getInstance().disconnect();//disconnect direct
                break;
        }
    }


    /**
     * Used only by the readiness timeout. Like the other notify methods, it clears both flags
     * before calling the listener.
     */
    protected void notifyDisconnected() {
        connected = false;
        connecting = false;
        if (stateListener != null) {
            stateListener.onDisconnected();
        }
    }

    protected void notifyConnectFailed() {
        connected = false;
        connecting = false;
        if (stateListener != null) {
            stateListener.onConnectFailed();
        }
    }

    protected void notifyScanTimeout() {
        connected = false;
        connecting = false;
        if (stateListener != null) {
            stateListener.onScanFailed();
        }
    }

    /**
     * The listener and callback run before the flags change. A call to isConnected made from
     * inside them therefore still returns false.
     */
    protected void onConnectSuccess() {
        if (stateListener != null) {
            stateListener.onConnected();
        }
        if (resultCallback != null) {
            resultCallback.onSuccess();
        }
        connecting = false;
        connected = true;
    }

    protected void notifyCommandFailed() {
        connected = false;
        connecting = false;
        if (stateListener != null) {
            stateListener.onCommandFailed();
        }
    }

    /**
     * Listener for the lock connection state.
     */
    public interface LockStateListener {

        void onBluetoothNotSupported();//蓝牙不支持

        void onBluetoothDisabled();//蓝牙没有打开

        void onConnectTimeout();//蓝牙连接超时

        void onScanStarted();//蓝牙连接中

        void onPermissionDenied();//蓝牙权限被拒绝

        void onLocationDisabled();//位置权限被关闭

        void onScanFailed();//扫描超时

        void onConnectFailed();//扫描有结果，但是连接失败

        void onDisconnected();//断开蓝牙连接

        void onCommandFailed();//通信失败

        void onConnected();//通信成功

    }

    /**
     * True only after onConnectSuccess, until a later notify method clears it.
     */
    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Called once per successful chain, after the state listener's onConnected.
     */
    public interface ResultCallback {

        void onSuccess();
    }
}
