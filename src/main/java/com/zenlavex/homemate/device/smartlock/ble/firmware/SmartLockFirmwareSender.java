/*
 * Pushes downloaded firmware files to a smart lock over Bluetooth, one queued file at a time, and
 * can resume a partial transfer. startUpgrade queues the files and sends the head: sendFile reads
 * the file, computes a CRC32 and issues a start request. The lock's reply decides whether to
 * resume at its reported offset, restart from zero, clear its stored data and retry, or treat the
 * file as already installed. A FileUploader then streams the bytes and reports back through
 * transferListener. The queue, the progress and the single OtaListener are shared by all these
 * callbacks; the connection listener is registered in startUpgrade and removed by finishOta and
 * abort.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.bluetooth.BluetoothDevice;

import com.zenlavex.homemate.ble.BleOtaStartRequest;
import com.zenlavex.homemate.ble.BleResetRequest2;
import com.zenlavex.homemate.ble.protocol.ChecksumUtils;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.ble.FileUploader;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.update.ToggleState;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.Md5Utils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BLE设备升级文件发送管理器
 * 负责监听蓝牙连接、文件发送、断点续传和状态管理
 */
public class SmartLockFirmwareSender extends ToggleState {
    private static SmartLockFirmwareSender instance;
    private BleOtaStartRequest fileSender;
    private FileUploader firmwareSender;
    private OtaListener listener;
    private BleResetRequest2 clearCommand;
    /**
     * Files still to be sent. The head is removed once the lock accepts the start request, so
     * after an upload the list holds only the later files.
     */
    private List<OtaFileInfo> versionInfos = new ArrayList<>();
    /**
     * Last percentage sent to the listener, from 0 to 100. It is reset to 0 after completion or
     * failure, and the manager reads it to replay an upload's state.
     */
    private int progress;

    // 蓝牙设备连接状态监听器
    private UartManager.BleConnectListener bleListener = new UartManager.BleConnectListener() {
        @Override
        public void onReady(BluetoothDevice bluetoothDevice) {
            AppLogger.getDevLoggerK().info("\u84dd\u7259\u8fde\u63a5\u4e2d");
        }

        @Override
        public void onConnected(BluetoothDevice bluetoothDevice) {
            AppLogger.getDevLoggerK().info("\u84dd\u7259\u8fde\u63a5\u6210\u529f");
        }

        @Override
        public void onLinkLost(BluetoothDevice bluetoothDevice) {
        }

        @Override
        public void onDisconnected(BluetoothDevice bluetoothDevice) {
        }

        // A failed connection cancels any pending start or clear request and ends the upgrade
        // through abort, which calls the listener's onFail.
        @Override
        public void onConnectFailed(BluetoothDevice bluetoothDevice) {
            AppLogger.getDevLoggerL().info("\u84dd\u7259\u8fde\u63a5\u5931\u8d25");
            if (fileSender != null) {
                fileSender.stopRequest();
            }
            if (clearCommand != null) {
                clearCommand.stopRequest();
            }

            abort();
        }

        @Override
        public void onDeviceError(BluetoothDevice bluetoothDevice) {
            AppLogger.getDevLoggerK().warn("\u8be5\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259\u8fde\u63a5");
        }
    };

    // 文件传输监听器
    private FileUploader.UploadListener transferListener = new FileUploader.UploadListener() {
        @Override
        public void onProgress(long sentBytes, long totalBytes, int progressPercent) {
            int tempProgress;
            AppLogger.getDevLoggerL().info("onProgress" + sentBytes);
            if (listener != null) {
                float pro = (float) (sentBytes * 1.0 / totalBytes);
                int value = (int) (pro * 100);
                AppLogger.getDevLoggerL().info("progress value=" + value);
                if (value < 0) {
                    tempProgress = 0;
                } else if (value > 100) {
                    tempProgress = 100;
                } else {
                    tempProgress = value;
                }
                if (progress != tempProgress) {
                    progress = tempProgress;
                    listener.onProgress(progress);
                }
            } else {
                AppLogger.getDevLoggerL().info("otaListener is null");
            }
        }

        @Override
        public void onFinished(int type) {
            AppLogger.getDevLoggerL().info("onSuccess" + type);
            finishOta(type, false);
        }

        @Override
        public void onError(int errorCode, long totalSent, int state) {
            AppLogger.getDevLoggerK().error("result>>>>>>>>>>" + errorCode);
            abort();
            if (versionInfos != null) {
                versionInfos.clear();
            }
            progress = 0;
            setActive(true);
            AppLogger.getDevLoggerL().info("\u53d1\u9001\u5931\u8d25\uff0c\u5df2\u6210\u529f\u53d1\u9001" + totalSent);
        }
    };

    private SmartLockFirmwareSender() {
    }

    public static synchronized SmartLockFirmwareSender getInstance() {
        if (instance == null) {
            synchronized (SmartLockFirmwareSender.class) {
                if (instance == null) {
                    instance = new SmartLockFirmwareSender();
                }
            }
        }
        return instance;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    protected void setParent(OtaListener listener) {
        this.listener = listener;
    }

    /**
     * 开始固件升级流程
     */
    public void startUpgrade(ArrayList<OtaFileInfo> files) {
        if (files != null) {
            if (versionInfos != null) {
                versionInfos.clear();
            } else {
                versionInfos = new ArrayList<>();
            }
            for (OtaFileInfo file : files) {
                if (versionInfos != null) {
                    versionInfos.add(file);
                } else {
                    AppLogger.getDevLoggerL().info("otaVersionInfoList is null");
                }
                AppLogger.getDevLoggerL().info("OTA \u5347\u7ea7\u7c7b\u578b" + file.getType());
            }
        }

        if (!CollectionUtil.isEmpty(versionInfos)) {
            setPending(true);
            // 注册蓝牙监听器（从UartManager获取蓝牙连接状态）
            UartManager.getInstance().setConnectListener(bleListener);
            // 开始发送升级文件
            sendFile(versionInfos.get(0));
        } else {
            AppLogger.getDevLoggerL().info("\u6ca1\u6709\u5347\u7ea7\u7684\u8bf7\u6c42");
            abort();
        }
    }

    /**
     * 完成OTA流程
     */
    private void finishOta(int otaType, boolean isBreakPoint) {
        // 移除蓝牙监听器
        UartManager.getInstance().setConnectListener((UartManager.BleConnectListener) null);
        if (listener != null) {
            // 通知监听器OTA切换完成
            listener.onSwitchDone(isBreakPoint);
        }

        if (CollectionUtil.isEmpty(versionInfos)) {
            AppLogger.getDevLoggerL().info("onSuccess otaType=" + otaType);
            progress = 0;
            setActive(true);
            if (listener != null) {
                // 通知监听器OTA完成
                listener.onComplete(isBreakPoint);
            }
        } else {
            AppLogger.getDevLoggerL().info(" otaVersionInfoList size is" + versionInfos.size());
        }
    }

    /**
     * 停止并释放所有请求与发送器
     */
    public void release() {
        if (fileSender != null) {
            fileSender.stopRequest();
            fileSender = null;
        }
        if (firmwareSender != null) {
            firmwareSender.stopUpload();
            firmwareSender = null;
        }
        if (clearCommand != null) {
            clearCommand.stopRequest();
            clearCommand = null;
        }

    }

    /**
     * 发送OTA升级文件
     */
    private void sendFile(final OtaFileInfo info) {
        final int type = info.getType();
        final String filePath = info.getDownloadUrl();
        String versionName = info.getVersion();

        if (StringUtil2.isEmpty(filePath) || StringUtil2.isEmpty(versionName)) {
            return;
        }

        Md5Utils.readFile(filePath, new Md5Utils.FileReadCallback() {
            @Override
            public void onRead(final byte[] bs) {
                File file = new File(filePath);
                long length = file.length();
                final long localChksum = ChecksumUtils.crc32(bs);

                if (fileSender != null) {
                    fileSender.stopRequest();
                    fileSender = null;
                }

                fileSender = new BleOtaStartRequest();
                fileSender.setListener(new BleOtaStartRequest.OtaStartListener() {
                    @Override
                    public void onOtaStartResult(int result, int lastReceSize, String version, long chksum) {
                        AppLogger.getDevLoggerL().info("result=" + result + " lastReceSize=" + lastReceSize + " version=" + version + " localCrc=" + chksum);
                        // 处理初始化响应
                        if (result == 0) {
                            if (StringUtil2.isEqual(version, versionName)) {
                                // 版本匹配的情况
                                if (lastReceSize > 0) {
                                    byte[] copyData = Arrays.copyOfRange(bs, 0, lastReceSize);
                                    long csum = ChecksumUtils.crc32(copyData);
                                    AppLogger.getDevLoggerL().info("\u672c\u5730\u6587\u4ef6\u6821\u9a8c\u7801\uff1a" + csum);
                                    // On a mismatch the lock's stored data is cleared and the same
                                    // file goes through sendFile again, instead of resuming.
                                    if (chksum != csum) {
                                        // 校验码不匹配，清除版本并重新发送
                                        clearVersion(info);
                                        return;
                                    } else {
                                        AppLogger.getDevLoggerL().info("\u672c\u5730\u6821\u9a8c\u7801\u4e00\u81f4\uff0c\u7ee7\u7eed\u65ad\u70b9\u7eed\u4f20");
                                    }
                                } else if (lastReceSize == -1) {
                                    AppLogger.getDevLoggerL().info("\u95e8\u9501\u91cc\u9762\u7684\u56fa\u4ef6\u5df2\u7ecf\u662f\u9700\u8981\u66f4\u65b0\u7684\u7248\u672c\u4e86\uff0c\u76f4\u63a5\u8ba4\u4e3a\u5347\u7ea7\u6210\u529f");
                                    if (!CollectionUtil.isEmpty(versionInfos)) {
                                        versionInfos.remove(0);
                                    }
                                    finishOta(-1, true);
                                    return;
                                }
                            }
                            // The head is removed before the upload starts, which lets finishOta
                            // see an empty queue after the last file.
                            if (!CollectionUtil.isEmpty(versionInfos)) {
                                versionInfos.remove(0);
                            }
                            // Example: the lock reports the local version with lastReceSize 4096
                            // and a matching checksum, so the upload starts at byte 4096. If the
                            // reported version differs, the same 4096 is ignored and the upload
                            // starts at 0.
                            int startOffset = lastReceSize < 0 || !StringUtil2.isEqual(version, versionName) ? 0 : lastReceSize;
                            sendFirmwareData(startOffset, bs, fileSender.getPackSize());
                        } else {
                            ToastUtil2.showToast(FailType.BLE, result);
                            abort();
                        }
                    }
                });

                fileSender.start(versionName, length, localChksum, type, 1024);
            }
        });


    }

    /**
     * 清除版本
     */
    private void clearVersion(final OtaFileInfo info) {
        AppLogger.getDevLoggerL().info("\u5f00\u59cb\u53d1\u9001\u6e05\u9664\u7248\u672c\u547d\u4ee4");
        if (clearCommand != null) {
            clearCommand.stopRequest();
            clearCommand = null;
        }
        clearCommand = new BleResetRequest2();
        clearCommand.setListener(new BleResetRequest2.ResetListener() {
            @Override
            public void onReset(int result) {
                if (result == 0) {
                    AppLogger.getDevLoggerL().info("\u6e05\u9664\u95e8\u9501\u672c\u5730\u6570\u636e\u6210\u529f\uff0c\u91cd\u65b0\u53d1\u9001\u542f\u52a8\u5347\u7ea7\u547d\u4ee4");

                    sendFile(info);
                } else {
                    progress = 0;
                    setActive(true);
                    ToastUtil2.showToast(FailType.BLE, result);
                    abort();
                }
            }
        });
        clearCommand.send();
        // The queue is emptied right away, while the clear is still in progress, so any files
        // after this one are dropped: nothing sends a later file (finishOta only logs how many are
        // left), so the upgrade completes after this one.
        if (versionInfos != null) {
            versionInfos.clear();
        }
    }

    /**
     * 发送固件数据（支持断点续传）
     */
    private void sendFirmwareData(int offset, byte[] data, int handler) {
        if (firmwareSender != null) {
            firmwareSender.stopUpload();
            firmwareSender = null;
        }
        firmwareSender = new FileUploader(data, handler);
        // 设置传输监听器
        firmwareSender.setListener(transferListener);
        firmwareSender.setData(data);
        // 设置起始偏移量
        firmwareSender.setOffset(offset);
        // 开始发送数据
        firmwareSender.uploadNext();

    }

    /**
     * 中止升级流程
     */
    private void abort() {
        if (listener != null) {
            listener.onFail();
        }
        UartManager.getInstance().setConnectListener((UartManager.BleConnectListener) null);
    }

    /**
     * OTA监听接口
     */
    public interface OtaListener {
        void onComplete(boolean breakPoint);

        void onSwitchDone(boolean breakPoint);

        void onProgress(int progress);

        void onFail();
    }
}
