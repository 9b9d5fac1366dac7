/*
 * Adds to the connection events the data callbacks that UartGattCallback raises: received
 * notification bytes, a fully sent buffer, and send progress in bytes.
 */
package com.zenlavex.homemate.uart;

import android.bluetooth.BluetoothDevice;

/**
 * Extends {@link BleEventListener} with data transfer callbacks.
 */
public interface UartCallback extends BleEventListener {

    public void onDataReceived(final BluetoothDevice device,
                               final byte[] data);

    public void onDataSent(final BluetoothDevice device,
                           final byte[] data);

    public void onProgress(final BluetoothDevice device, final long nextChunk,
                           final long totalSize);
}
