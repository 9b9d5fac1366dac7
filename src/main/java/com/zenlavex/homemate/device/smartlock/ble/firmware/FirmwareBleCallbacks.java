/*
 * Declares the callback interface for reporting a firmware upgrade: scan and connection changes,
 * progress, state, RSSI, errors, cancellation, timeout, and completion with its targets. Being
 * package-private, it can only be implemented inside this package.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;

import java.util.List;

/**
 * 固件升级回调
 */
public class FirmwareBleCallbacks {
    interface UpgradeCallback {
        void onConnected();

        void onScanStart();

        void onScanStop();

        /**
         * 升级完成回调
         */
        void onUpgradeComplete(int code, boolean rebootExpected, List<FirmwareUpGrateInfo> targets);

        /**
         * 升级进度变化回调
         */
        void onProgress(int progress);

        void onStateChanged(int state);

        void onError(int code);

        void onDisconnected();

        void onRssiChanged(int rssi);

        void onCancelled();
        
        void onTimeout();
    }
}
