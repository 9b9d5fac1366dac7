/*
 * Callbacks for a BLE scan: when it starts and stops, each device found or lost, and the full list
 * found.
 */
package com.zenlavex.homemate.update;

import com.zenlavex.homemate.device.smartlock.ble.firmware.OtaFileInfo;

import java.util.ArrayList;

public interface BleScanListener {
    void onScanStarted();                    // 扫描开始
    void onScanStopped();                    // 扫描结束
    void onDeviceFound(OtaFileInfo info);    // 设备找到
    void onDeviceLost(OtaFileInfo info);     // 设备丢失
    void onDevicesFound(ArrayList<OtaFileInfo> devices);    // 所有找到的设备
}
