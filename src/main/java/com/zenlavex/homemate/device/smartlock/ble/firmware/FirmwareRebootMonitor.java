/*
 * Watches a lock reboot after a firmware upload, using a 60-second countdown driven by the
 * Handler. startRebootCountdown posts message 1 once a second, and each tick decrements the
 * counter. onCountdownTick then reports the counter to the UpgradeListener, reposts itself, and
 * from the eleventh tick keeps trying to reconnect over BLE. A successful reconnect sets rebooted
 * and schedules message 2, which asks FirmwareUpgradeManager for the version. The single instance
 * listens to both managers and shares device, counter and flag across these callbacks.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.smartlock.bluetooth.BleLockConnector;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.update.ToggleState;
import com.zenlavex.homemate.util.AppLogger;

public class FirmwareRebootMonitor extends ToggleState implements BleLockConnector.LockStateListener, FirmwareUpgradeManager.UpgradeStateListener {

    private static FirmwareRebootMonitor instance;
    private FirmwareUpgradeManager firmwareInfoFetcher;
    private BleLockConnector bleManager;
    private BaseActivity activity;
    private Device device;
    private int rebootCountdown;//倒计时
    /**
     * Set only by a successful reconnect; it stops further reconnect attempts and decides which
     * final listener method runs.
     */
    private boolean rebooted;
    private UpgradeListener listener;

    public interface UpgradeListener {

        void onUpgradeSuccess();

        void onCountdown(int timeLeft);

        void onUpgradeFail();

        void onRebootError(int errorCode);
    }

    /**
     * 获取单例实例
     *
     * @return 单例实例
     */
    public static synchronized FirmwareRebootMonitor getInstance() {
        if (instance == null) {
            synchronized (FirmwareRebootMonitor.class) {
                if (instance == null) {
                    instance = new FirmwareRebootMonitor();
                }
            }
        }
        // Runs on every call, not only the first, so each caller re-registers this instance as
        // listener on both managers.
        instance.initDependencies();
        return instance;
    }

    private FirmwareRebootMonitor() {
    }

    private void initDependencies() {
        firmwareInfoFetcher = FirmwareUpgradeManager.getInstance();
        firmwareInfoFetcher.setListener(this);
        bleManager = BleLockConnector.getInstance();
        bleManager.setStateListener(this);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setParent(UpgradeListener upgradeListener) {
        this.listener = upgradeListener;
    }

    /**
     * 刷新时间
     */
    public void onCountdownTick() {
        // A negative counter means the window is over. The chain ends here because message 1 is
        // not reposted, and any pending version query is dropped before the rebooted flag picks
        // the final callback. Starting from 60, the last onCountdown reports 0 and the next tick,
        // about 61 seconds in, lands here.
        if (rebootCountdown < 0) {
            setActive(true);
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }
            if (listener != null) {
                if (!rebooted) {
                    listener.onUpgradeSuccess();
                } else {
                    listener.onUpgradeFail();
                }
            }
        } else {
            AppLogger.getDevLogger().info("固件上传完成，开始60s倒计时检查门锁是否重启完成 " + rebootCountdown + "s");
            //刷新界面
            if (listener != null) {
                listener.onCountdown(rebootCountdown);
            }
            //继续倒计时
            mHandler.sendEmptyMessageDelayed(1, 1000);
            // Tries on each tick from counter 49 downward until one attempt succeeds;
            // connectDevice ignores calls while a connection is already in progress.
            if (!rebooted && rebootCountdown < 50) { // 添加延迟启动时间，比如10秒后才开始连接
                connectDevice(device, new BleLockConnector.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        rebooted = true;
                        AppLogger.getDevLogger().info("重新连接设备成功，开始获取设备信息");
                        if (mHandler != null) {
                            // Removing first keeps only one pending version query, run 2 seconds
                            // after the connection.
                            mHandler.removeMessages(2);
                            mHandler.sendEmptyMessageDelayed(2, 2 * 1000);
                        }
                    }
                });
            }
        }
    }

    /**
     * 开始延时读取版本信息
     *
     * @param device 设备
     */
    public void startRebootCountdown(Device device) {
        setPending(true);
        rebooted = false;
        this.device = device;
        rebootCountdown = 1 * 60;
        // Dropping a pending tick keeps a restart from running two countdown chains at once.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 1 * 1000);
    }

    /**
     * 重新建立连接
     */
    public void connectDevice(Device device, BleLockConnector.ResultCallback callback) {
        if (bleManager == null) {
            bleManager = BleLockConnector.getInstance();
            bleManager.setStateListener(this);
        }
        // There are three cases. If both the UART layer and BleLockConnector report a connection,
        // the callback runs at once. A connection in progress is left alone without calling back.
        // Otherwise it connects with the activity from setActivity and hands the callback on.
        if (device != null) {
            if (UartManager.getInstance().isBleConnected(device.getBlueExtAddr())
                    && bleManager.isConnected()) {
                AppLogger.getBleLogger().debug("蓝牙已经连接成功，可以直接发送命令");
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if (bleManager.isConnecting()) {
                AppLogger.getBleLogger().debug("已经开始扫描，无需重新开始");
            } else {
                bleManager.connectWithCallback(activity, device.getBlueExtAddr(), callback);
            }
        } else {
            AppLogger.getDevLogger().info("device is null");
        }
    }


    /**
     * These BLE callbacks only mark the inherited state active and log; none touches the Handler,
     * so the countdown keeps ticking and later ticks retry the connection.
     */
    @Override
    public void onBluetoothNotSupported() {
        setActive(true);
        AppLogger.getDevLogger().error("onBleNotSupport");
    }

    @Override
    public void onBluetoothDisabled() {
        setActive(true);
        AppLogger.getDevLogger().error("onBleNotOpen");
    }

    @Override
    public void onConnectTimeout() {
        setActive(true);
        AppLogger.getDevLogger().error("onBleStateError");
    }

    @Override
    public void onScanStarted() {
        AppLogger.getDevLogger().error("onBleScanStart");
    }

    @Override
    public void onScanFailed() {
        setActive(true);
    }

    @Override
    public void onPermissionDenied() {
        setActive(true);
        AppLogger.getDevLogger().error("onBlePermissionDenied");
    }

    @Override
    public void onLocationDisabled() {
        setActive(true);
        AppLogger.getBleLogger().error("onBlePermissionDenied");
    }

    @Override
    public void onConnectFailed() {
        setActive(true);
        AppLogger.getDevLogger().error("onBleConnectFail");
    }

    @Override
    public void onDisconnected() {
        setActive(true);
    }

    @Override
    public void onCommandFailed() {
        setActive(true);
        AppLogger.getDevLogger().error("onDataNotExists");
    }

    @Override
    public void onConnected() {
        AppLogger.getDevLogger().error("onBleConnect");
    }


    @Override
    public void onStateChanged(int code) {
        setActive(true);
        // These codes halt the countdown by removing message 1, so no further tick, reconnect
        // attempt or final success/fail report follows. Every code is still forwarded to
        // onRebootError.
        if (code == 2 || code == 4 || code ==3) {
            rebootCountdown = 0;
            mHandler.removeMessages(1);
        }
        if (listener != null) {
            listener.onRebootError(code);
        }
    }

    /**
     * Created during construction inside getInstance, so it binds to the looper of the thread
     * making the first call; ticks and version queries run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                rebootCountdown--;
                onCountdownTick();
            } else if (msg.what == 2) {
                AppLogger.getDevLogger().info("mHandler 处理延时读取版本信息");
                firmwareInfoFetcher.queryVersion(device);
            }
        }
    };
}
