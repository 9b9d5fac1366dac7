/*
 * Receives BleManager's reports on one device in order: connect, service discovery, onDeviceReady,
 * then onDisconnected after a requested disconnect, onLinkLost after an unexpected drop, or
 * onConnectFailed when no connection was made.
 */
package com.zenlavex.homemate.uart;

import android.bluetooth.BluetoothDevice;

/**
 * Connection events that {@link BleManager} reports for one Bluetooth LE device.
 */
public interface BleEventListener {

    void onConnected(final BluetoothDevice device);

    void onDisconnected(final BluetoothDevice device);

    /**
     * The link dropped without a disconnect being asked for.
     */
    void onLinkLost(final BluetoothDevice device);

    /**
     * Also called when connectGatt returns null.
     */
    void onConnectFailed(final BluetoothDevice device);

    void onDeviceNotSupported(final BluetoothDevice device);

    /**
     * BleManager passes false for optionalServicesFound.
     */
    void onServicesDiscovered(final BluetoothDevice device, final boolean optionalServicesFound);

    /**
     * The initial requests of {@link BleManager.BleManagerGattCallback#initGatt} are done.
     */
    void onDeviceReady(final BluetoothDevice device);

    boolean shouldEnableNotifications(final BluetoothDevice device);

    void onValueReceived(final BluetoothDevice device, int value);

    void onBondingRequired(final BluetoothDevice device);

    void onBonded(final BluetoothDevice device);

    /**
     * errorCode is the GATT status of the step that failed.
     */
    void onError(final BluetoothDevice device, final String message, final int errorCode);

    void onDeviceError(final BluetoothDevice device);
}
