/*
 * Runs a lock upgrade from start to finish. It makes sure the lock is connected over Bluetooth,
 * queues the chosen files for download, and gives the downloaded set to the sender. After a
 * successful push it starts the reboot countdown that reconnects to the lock. It listens to the
 * downloader, the sender and the reboot monitor, turns their events into calls on one
 * UpgradeCallback, and resets every stage when a flow ends. The stages share ToggleState pending
 * and active flags, which isUpgrading and recheckUpgradeState read by walking getParent from the
 * downloader.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.update.BleScanListener;
import com.zenlavex.homemate.update.FirmwareDownloader;
import com.zenlavex.homemate.update.ToggleState;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能门锁升级控制管理类
 * <p>
 * 串联固件下载、上传固件到门锁以及升级后倒计时重连设备的流程
 */
public class SmartLockOtaManager implements FirmwareRebootMonitor.UpgradeListener,
        SmartLockFirmwareSender.OtaListener, BleScanListener {

    private static final int MSG_CONNECT_TIMEOUT = 1;
    private FirmwareDownloader otaManager;//OTA下载升级
    private FirmwareRebootMonitor countdownConnector;//倒计时重新连接设备
    private SmartLockFirmwareSender sender;//文件发送
    private static SmartLockOtaManager instance;
    private BaseActivity activity;
    private Device device;
    private FirmwareBleCallbacks.UpgradeCallback callback;

    private SmartLockOtaManager() {
    }

    public static synchronized SmartLockOtaManager getInstance() {
        if (instance == null) {
            synchronized (SmartLockOtaManager.class) {
                if (instance == null) {
                    instance = new SmartLockOtaManager();
                }
            }
        }
        // Each call re-runs initComponents, which wires the current downloader, sender and monitor
        // singletons to this manager again.
        instance.initComponents();
        return instance;
    }

    /**
     * Links the downloader, the sender and the reboot monitor to each other and to this manager.
     * The getParent chain walked by isUpgrading and recheckUpgradeState starts at the downloader
     * obtained here.
     */
    private void initComponents() {
        otaManager = FirmwareDownloader.getInstance();
        otaManager.setCallback(this);
        sender = SmartLockFirmwareSender.getInstance();
        sender.setParent(this);
        otaManager.setParent(sender);

        countdownConnector = FirmwareRebootMonitor.getInstance();
        countdownConnector.setParent(this);
        sender.setParent(countdownConnector);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        if (countdownConnector != null) {
            countdownConnector.setActivity(activity);
        }
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public int getProgress() {
        return sender != null ? sender.getProgress() : 0;
    }

    public void setCallback(FirmwareBleCallbacks.UpgradeCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns true when any stage reached from the downloader through getParent is pending.
     * Returns false when none is, or when there is no downloader.
     */
    public boolean isUpgrading() {
        ToggleState component = otaManager;
        while (component != null) {
            if (component.getPending()) {
                return true;
            }
            component = component.getParent();
        }
        return false;
    }

    /**
     * Replays the state of each pending stage to the callback, passing the sender's stored
     * progress for an upload. Returns true only when the downloader is neither pending nor active,
     * so the caller may send a new request; otherwise returns false.
     */
    public boolean recheckUpgradeState() {
        ToggleState component = otaManager;
        while (component != null) {
            if (component.getPending()) {
                if (component instanceof FirmwareDownloader) {
                    AppLogger.getDevLoggerL().info("\u68c0\u6d4b\u5230\u6b63\u5728\u4e0b\u8f7d\u7248\u672c\u4fe1\u606f");
                    callback.onConnected();
                } else if (component instanceof SmartLockFirmwareSender) {
                    AppLogger.getDevLoggerL().info("\u68c0\u6d4b\u5230\u6b63\u5728\u4e0a\u4f20\u56fa\u4ef6\u5230\u95e8\u9501");
                    int progressValue = getProgress();
                    AppLogger.getDevLoggerL().info("\u91cd\u65b0\u8fdb\u5165\u754c\u9762\u83b7\u53d6\u5230\u6b63\u5728\u5347\u7ea7\u7684\u8fdb\u5ea6=" + progressValue);
                    callback.onError(progressValue);
                } else if (component instanceof FirmwareRebootMonitor) {
                    AppLogger.getDevLoggerL().info("\u68c0\u6d4b\u5230\u5df2\u7ecf\u4f20\u5b8c\u4e86\uff0c\u6b63\u5728\u5012\u8ba1\u65f6\u8fde\u63a5");
                }
            }
            component = component.getParent();
        }
        if (otaManager != null && !otaManager.getPending() && !otaManager.getActive()) {
            AppLogger.getDevLoggerL().info("\u68c0\u6d4b\u5230\u6ca1\u6709\u8bf7\u6c42\u65b0\u7248\u672c\uff0c\u91cd\u65b0\u81ea\u52a8\u53d1\u9001\u8bf7\u6c42");
            return true;
        } else {
            AppLogger.getDevLoggerL().info("\u68c0\u6d4b\u5230\u6d41\u7a0b\u6b63\u5728\u8fdb\u884c\u4e0d\u91cd\u65b0\u8bf7\u6c42");
            return false;
        }
    }

    /**
     * Clears the device and resets all three stages. The end and failure handlers below call this,
     * so a later upgrade starts from reset stages.
     */
    public void reset() {
        AppLogger.getDevLoggerL().info("\u6062\u590d\u521d\u59cb\u5316");
        device = null;

        if (otaManager != null) {
            otaManager.reset();
        }

        if (sender != null) {
            sender.reset();
        }

        if (countdownConnector != null) {
            countdownConnector.reset();
        }
    }

    public void notifyUpgradeStart() {
        if (callback != null) {
            callback.onScanStart();
        }
    }

    private List<FirmwareUpGrateInfo> upgradeList;

    /**
     * Stores the list for queueFirmwareFiles, then tries to start at once. If the lock is not
     * connected, it opens CommonBleConnectActivity for a result with request code 2, passing the
     * device and the combined force flag. An empty list, a null downloader or a missing activity
     * stops it there.
     */
    public void startUpgradeActivity(List<FirmwareUpGrateInfo> upgradeList) {
        this.upgradeList = upgradeList;
        if (!CollectionUtil.isEmpty(upgradeList)) {
            if (otaManager != null) {
                if (!connectDevice()) {
                    if (activity == null) {
                        AppLogger.getDevLoggerK().error("the activity must not be null when you want to use startActivityForResult");
                        return;
                    }

                    if (device != null) {
                        Intent intent = new Intent(activity, CommonBleConnectActivity.class);
                        intent.putExtra("device", device);
                        intent.putExtra("is_force_update", getForceFlag(upgradeList));
                        ActivityNavigator.startIntentForResult(activity, intent, 2);
                    } else {
                        AppLogger.getDevLoggerL().info("\u8df3\u8f6c\u9875\u9762\u662f\u53d1\u73b0device is null");
                    }
                }
            }
        }
    }

    /**
     * Keeps the first value equal to 1, and otherwise the last entry's value. Example: flags 0, 1,
     * 0 give 1; flags 2, 0 give 0.
     */
    private int getForceFlag(List<FirmwareUpGrateInfo> upgradeList) {
        int isForce = 0;
        for (FirmwareUpGrateInfo info : upgradeList) {
            if (isForce != 1) {
                isForce = info.isForce();
            }
        }
        return isForce;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * the delayed connectDevice retry runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CONNECT_TIMEOUT) {
                connectDevice();
            }
        }
    };

    public void scheduleConnectTimeout(long timeout) {
        if (handler != null) {
            // Removing the queued message first keeps at most one retry scheduled, and each call
            // moves the retry to the new delay.
            handler.removeMessages(MSG_CONNECT_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, timeout);
        }
    }

    /**
     * If the lock is connected, as checked by its getBlueExtAddr value, this calls onConnected,
     * queues the downloads and returns true. If not, it returns false and changes nothing. A null
     * device resets every stage.
     */
    public boolean connectDevice() {
        if (device != null) {
            boolean isConnect = UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr());
            if (isConnect) {
                callback.onConnected();
                //如果已经连接上，则开启下载升级信息
                queueFirmwareFiles();
                return true;
            } else {
                AppLogger.getDevLoggerL().info("\u84dd\u7259\u8bbe\u5907\u672a\u8fde\u63a5");
                return false;
            }
        } else {
            reset();
            AppLogger.getDevLoggerL().info("mDevice is null");
            return false;
        }
    }


    /**
     * Turns each upgrade entry into an OtaFileInfo and starts its download. softwareVersion
     * becomes type 0, systemVersion type 1 and anything else -1, and the download URL is stored as
     * the name. An empty list resets the flow.
     */
    private void queueFirmwareFiles() {
        if (!CollectionUtil.isEmpty(upgradeList)) {
            for (FirmwareUpGrateInfo info : upgradeList) {
                int type = -1;
                if (info.getType().equals("softwareVersion")) {
                    type = 0;
                } else if (info.getType().equals("systemVersion")) {
                    type = 1;
                }
                OtaFileInfo fileInfo = new OtaFileInfo();
                fileInfo.setType(type);
                fileInfo.setName(info.getDownloadUrl());
                fileInfo.setVersion(info.getNewVersion());
                fileInfo.setMd5(info.getMd5());
                otaManager.startDownload(fileInfo);
            }
        } else {
            reset();
            AppLogger.getDevLoggerL().info("\u9700\u8981\u4e0b\u8f7d\u7684\u56fa\u4ef6\u4fe1\u606f\u4e3a\u7a7a");
        }
    }

    @Override
    public void onScanStarted() {
        if (callback != null) {
            callback.onConnected();
        }
    }

    @Override
    public void onDeviceFound(OtaFileInfo deviceModel) {
        AppLogger.getDevLoggerL().error("loadedSingleFile success");
    }

    /**
     * Called with a single file. Reports onProgress(1) to the callback and resets every stage, so
     * no upload follows.
     */
    @Override
    public void onDeviceLost(OtaFileInfo deviceModel) {
        if (callback != null) {
            callback.onProgress(1);
        }
        reset();
        AppLogger.getDevLoggerL().info("\u4e0b\u8f7d\u6587\u4ef6md5\u6821\u9a8c\u5931\u8d25!");
    }

    //获取到下载文件，开始上传
    @Override
    public void onDevicesFound(ArrayList<OtaFileInfo> deviceList) {
        AppLogger.getDevLoggerL().info("loadedAllFile");
        if (callback != null) {
            callback.onError(0);
        }

        if (!CollectionUtil.isEmpty(deviceList)) {
            sender.startUpgrade(deviceList);
        } else {
            AppLogger.getDevLoggerL().info("otaVersionInfosList \u662f\u7a7a\u7684");
        }
    }

    @Override
    public void onScanStopped() {
        if (callback != null) {
            callback.onProgress(2);
        }

        reset();
        AppLogger.getDevLoggerL().info("\u4e0b\u8f7d\u6587\u4ef6\u5931\u8d25!");
    }


    @Override
    public void onProgress(int progress) {
        if (callback != null) {
            callback.onError(progress);
        }
    }


    /**
     * 升级成功返回以及开始根据不同流程不同处理
     *
     * @param breakPoint true 断点续传升级成功  false 非断点续传升级成功
     */
    @Override
    public void onComplete(boolean breakPoint) {
        AppLogger.getDevLoggerL().error("otaSuccess");
        if (!breakPoint) {
            AppLogger.getDevLoggerL().info("\u975e\u65ad\u70b9\u76f4\u63a5\u5347\u7ea7\u6210\u529f");
            UartManager.getInstance().disconnect();
        } else {
            AppLogger.getDevLoggerL().info("\u65ad\u70b9\u76f4\u63a5\u5347\u7ea7\u6210\u529f");
        }
        if (countdownConnector != null) {
            if (device != null) {
                countdownConnector.startRebootCountdown(device);
            } else {
                AppLogger.getDevLoggerL().info("mDevice is null \u4e0d\u5f00\u542f\u5012\u8ba1\u65f6");
            }

        }
    }

    @Override
    public void onSwitchDone(boolean breakPoint) {
    }

    @Override
    public void onFail() {
        AppLogger.getDevLoggerL().error("otaFail");
        if (callback != null) {
            callback.onRssiChanged(1);
        }
        AppLogger.getDevLoggerL().info("initProcessPoint");
        reset();
    }

    @Override
    public void onCountdown(int ticks) {
        if (callback != null) {
            callback.onStateChanged(ticks);
        }
    }

    @Override
    public void onUpgradeSuccess() {
        if (callback != null) {
            callback.onDisconnected();
        }
        this.reset();
    }

    @Override
    public void onUpgradeFail() {
        if (callback != null) {
            callback.onScanStop();
        }
    }

    @Override
    public void onRebootError(int errorType) {
        switch (errorType) {
            case 2:
                if (callback != null) {
                    callback.onTimeout();
                }
                reset();
                break;

            case 3:
                notifyUpgradeStart();
                if (callback != null) {
                    callback.onUpgradeComplete(0, false, null);
                }
                if (otaManager != null) {
                    otaManager.deleteDownloadedFiles();
                    otaManager.reset();
                }
                reset();
                break;

            case 4:
                if (callback != null) {
                    callback.onCancelled();
                }
                reset();
                break;

            default:
                break;
        }
    }

    public boolean queryUpgradeStatus() {
        AppLogger.getDevLoggerL().info("\u67e5\u8be2\u662f\u5426\u6709\u6b63\u5728\u5347\u7ea7\u56fa\u4ef6");
        return isUpgrading();
    }

    /**
     * Cancels a queued retry, stops the sender's requests and clears the singleton, so the next
     * getInstance builds and wires a new manager.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(MSG_CONNECT_TIMEOUT);
        }
        instance = null;
        otaManager = null;
        if (sender != null) {
            sender.release();
            sender = null;
        }
        countdownConnector = null;
    }
}
