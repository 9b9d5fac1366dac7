/*
 * Wraps the device's Bluetooth manager and adapter for BLE checks. The constructor resolves both
 * once, and the checks then treat a missing adapter as Bluetooth being off. BLE counts as
 * supported only on API 18 or later with the BLE system feature; otherwise the manager and adapter
 * stay null.
 */
package com.zenlavex.homemate.ble.protocol;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public final class BleController {
    /**
     * Application context, taken from the application class when the controller is created.
     */
    private final Context context = ViHomeApplication.getContext();
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BleController() {
        // A failure while resolving the manager is logged and leaves the fields null, so the
        // object can still be used.
        try {
            bluetoothManager = getBluetoothManager();
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getDevLoggerK().logException(e);
        }
    }

    /*** 验证是否打开蓝牙，打开蓝牙，需要Activity调用startActivityForResult(enableBtIntent,REQUEST_ENABLE_BT)***/
    public void requestEnableBluetooth(Activity activity) {
        if (activity == null) {
            AppLogger.getDevLoggerK().e("the activity is null");
            return;
        }
        // Prompts only when the phone has BLE and the adapter is missing or off; the result comes
        // back to the activity's onActivityResult with request code 2001.
        if (hasBleFeature()) {
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent, 2001);
            }
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /*** 查看手机是否有蓝牙模块***/
    public boolean hasBleFeature() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /*** 查看手机蓝牙是否打开***/
    public boolean isBluetoothEnabled() {
        if (bluetoothAdapter == null) {
            return false;
        } else {
            return bluetoothAdapter.isEnabled();
        }
    }

    public boolean isBleSupported() {
        if (isSdkSupported()) {
            return hasBleFeature();
        }
        return false;
    }

    /*** 判断Sdk版本（大于等于18）***/
    public boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Returns null when BLE is unsupported; otherwise it creates the manager on the first call and
     * reuses it afterwards.
     */
    public BluetoothManager getBluetoothManager() {
        if (isBleSupported()) {
            if (bluetoothManager == null && context != null) {
                bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            }
            return bluetoothManager;
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public List<BluetoothDevice> getConnectedDevices() {
        // Returns a fresh list on each call. It is empty when BLE is unsupported; otherwise it
        // holds the devices connected over the GATT profile.
        List<BluetoothDevice> connectedDevices = new ArrayList();
        BluetoothManager bluetoothManager1 = getBluetoothManager();
        if (bluetoothManager1 != null) {
            //获取连接的设备
            connectedDevices.addAll(bluetoothManager1.getConnectedDevices(BluetoothGatt.GATT));
        }
        return connectedDevices;
    }

}
