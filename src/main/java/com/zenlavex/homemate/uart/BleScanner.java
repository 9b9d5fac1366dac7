/*
 * Runs one shared BLE scan through the Nordic scanner compat library and hands batched results to
 * a single BleScanCallback. startScan stops any earlier scan, marks the UART manager inactive,
 * clears the stored connection password, starts a low-latency scan that reports in one-second
 * batches, arms a timeout on a main-looper handler, and then reports the devices BleController
 * lists as connected. The scanning flag is shared by the batch callback, the timeout runnable and
 * stopScan2: batches are forwarded only while it is true, and stopScan2 clears it on the main
 * thread after the scan is stopped.
 */
package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.ble.core.BleConnection;
import com.zenlavex.homemate.ble.protocol.BleController;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * BlueTooth BLE Scanner
 */
public class BleScanner {
    /**
     * Main-looper handler; timeout and stop runnables all run through it, so
     * removeCallbacksAndMessages(null) cancels every pending one at once.
     */
    private Handler mainHandler;
    /**
     * Set in startScan and cleared only inside the runnable posted by stopScan2, so it stays true
     * until that runnable runs.
     */
    private boolean scanning = false;
    /**
     * Single listener; setScanListener replaces it, and while it is null no callback fires.
     */
    private BleScanCallback listener;
    /**
     * Created on the first startScan and reused afterwards.
     */
    private BleController deviceCache;
    /**
     * Because the settings set a report delay, results come through onBatchScanResults, so single
     * results are ignored.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            AppLogger.getDevLoggerK().info("mIsScanning:" + scanning);
            // Batches that arrive after scanning became false are not forwarded; another stop is
            // posted to the main thread instead.
            if (scanning && listener != null) {
                listener.onScanResults(results);
            } else if (!scanning) {
                //如果已经停止扫描，但是仍然回调了结果，则再次尝试去停止扫描
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
                    }
                });
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Failures are forwarded whether or not a scan is marked as running.
            if (listener != null) {
                listener.onScanFailed2(errorCode);
            }
        }
    };
    /**
     * 10 * 1000 = 10000 ms, so a scan started now ends ten seconds later unless stopped first.
     */
    private long scanTimeoutMs = 10 * 1000;

    private BleScanner() {
        ensureHandler();
    }

    /**
     * The holder class is initialized on first use, so the single instance is built then, once.
     */
    public static BleScanner getInstance() {
        return ScannerHolder.INSTANCE;
    }

    /**
     * 与stopScan2()相对应
     */
    @TargetApi(18)
    public void startScan() {
        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        // Report delay 1000 ms means results are grouped and delivered about once per second;
        // hardware batching is turned off.
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(1000)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        //在扫描前先停止扫描
        scanner.stopScan(scanCallback);
        UartManager.getInstance().setActive(false);
        // A null filter list lets every advertising device through.
        scanner.startScan(null, settings, scanCallback);
        BleConnection.clearPassword();
        scanning = true;
        ensureHandler();
        // Drops a timeout from an earlier startScan and any pending stop runnable, so only this
        // scan's timer stays armed.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops only if still scanning, but onScanTimeout is reported either way.
                if (scanning) {
                    stopScan2();
                }
                if (listener != null) {
                    listener.onScanTimeout();
                }
            }
        }, scanTimeoutMs);
        if (deviceCache == null) {
            deviceCache = new BleController();
        }
        final List<BluetoothDevice> devices = deviceCache.getConnectedDevices();
        // Connected devices are reported right away, before any batch, and only when a listener is
        // set.
        if (!CollectionUtil.isEmpty(devices) && listener != null) {
            List<ScanResult> deviceResults = new ArrayList<>();
            for (int i = 0; i < devices.size(); i++) {
                BluetoothDevice device = devices.get(i);
                // No scan record, RSSI 0 and timestamp 0: the result carries only the device.
                ScanResult scanResult = new ScanResult(device, null, 0, 0);
                deviceResults.add(scanResult);
            }
            AppLogger.getDevLoggerK().info("返回已经连接的蓝牙设备列表：" + deviceResults);
            listener.onScanResults(deviceResults);
        } else {
            AppLogger.getDevLoggerK().info("未发现已经连接的蓝牙设备列表");
        }
    }

    /**
     * Called from both the constructor and startScan; creates the handler only once.
     */
    private void ensureHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };
        }
    }

    private static class ScannerHolder {
        private static final BleScanner INSTANCE = new BleScanner();
    }

    /**
     * 与startScan()相对应
     */
    public void stopScan2() {
        // Does nothing unless scanning; it also cancels the pending timeout, so onScanTimeout will
        // not fire for this scan.
        if (scanning) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
                    scanning = false;
                    if (listener != null) {
                        listener.onScanStopped();
                    }
                }
            });
        }
    }

    public void setScanListener(BleScanCallback listener) {
        this.listener = listener;
    }

    public interface BleScanCallback {
        void onScanTimeout();

        void onScanStopped();

        void onScanFailed2(int errorCode);

        void onScanResults(List<ScanResult> results);
    }
}
