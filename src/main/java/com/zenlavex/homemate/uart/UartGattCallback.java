/*
 * Handles the GATT side of the UART link for UartManager: it locates the RX and TX
 * characteristics, enables TX notifications during setup, forwards notified values as received
 * data and drives chunked sending. Sending shares state with UartManager: sendBytes queues the
 * first chunk of at most 20 bytes and advances outgoingOffset, then each write completion here
 * reports progress and either queues the next chunk or, once the offset equals the buffer length,
 * reports the whole buffer sent. On disconnect it clears the characteristics and the send state.
 */
package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.zenlavex.homemate.uart.BleManager.Request;
import com.zenlavex.homemate.util.AppLogger;

import java.util.Deque;
import java.util.LinkedList;

/**
 * Inner class of the generic BleManager, so it needs an enclosing UartManager instance.
 */
class UartGattCallback extends BleManager<UartCallback>.BleManagerGattCallback {
    final UartManager uartManager;

    UartGattCallback(UartManager uartManager) {
        // Qualified superclass call that binds the given manager as the enclosing instance.
        uartManager.super();
        this.uartManager = uartManager;
    }

    @Override
    protected Deque<BleManager.Request> initGatt(final BluetoothGatt gatt) {
        // The single setup request enables notifications on TX, which isRequiredServiceSupported
        // has looked up beforehand.
        final LinkedList<BleManager.Request> requests = new LinkedList<>();
        // Enable TX characteristic notifications
        requests.add(BleManager.Request.newEnableNotificationsRequest(uartManager.txCharacteristic));
        return requests;
    }

    /**
     * Returns true only if RX & TX characteristics are found and RX can be written.
     */
    @TargetApi(18)
    @Override
    public boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        // Only reports a service whose UUID holds fff0 or 1234; the characteristics below come
        // from the UART UUIDs.
        uartManager.findUartService(gatt.getServices());
        boolean write = false;
        boolean writeNR = false;
        BluetoothGattService uartService = gatt.getService(UartManager.UART_SERVICE_UUID);
        if (uartService != null) {
            uartManager.rxCharacteristic = uartService.getCharacteristic(UartManager.RX_CHARACTERISTIC_UUID);
            uartManager.txCharacteristic = uartService.getCharacteristic(UartManager.TX_CHARACTERISTIC_UUID);
        }
        if (uartManager.rxCharacteristic != null) {
            final int rxProperties = uartManager.rxCharacteristic.getProperties();
            // Either write type is enough for the RX characteristic to count as writable.
            write = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
            writeNR = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;
        }
        AppLogger.getDevLoggerK().debug("writeRequest:" + write + ",writeCommand:" + writeNR);
        return uartManager.rxCharacteristic != null && uartManager.txCharacteristic != null
                && (write || writeNR);

    }

    /**
     * Clears the characteristics and buffers and reports a failed connection.
     */
    @Override
    protected void onDeviceDisconnected() {
        // With these null, the next sendBytes looks them up again from the GATT before writing.
        uartManager.rxCharacteristic = null;
        uartManager.txCharacteristic = null;
        uartManager.resetBuffers();
        if (uartManager.connectionListener != null) {
            // A disconnect is reported as a failed connection with a null device, so the listener
            // must accept null.
            uartManager.connectionListener.onConnectFailed(null);
        }
    }

    @TargetApi(18)
    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt,
                        final BluetoothGattCharacteristic characteristic) {
        byte[] buffer = uartManager.outgoingBuffer;
        // Progress is the count of bytes already queued against the total; for a 45-byte buffer
        // the first completion reports 20 of 45.
        uartManager.callbacks.onProgress(gatt.getDevice(), uartManager.outgoingOffset,
                buffer.length);
        // Has all data been sent?
        if (uartManager.outgoingOffset == buffer.length) {
            if (uartManager.logEnabled) {
                AppLogger.getDevLoggerK().debug(
                        "\"" + UartUtils.toHexString(buffer)
                                + "\" sent");
            }
            // The buffer is left set, so sendBytes refuses new data until resetBuffers,
            // cancelRequest or abortCurrent clears it.
            uartManager.callbacks.onDataSent(gatt.getDevice(), buffer);
            AppLogger.getDevLoggerK().info("等待该条命令返回再继续发送下一条命令");
        } else { // Otherwise send next chunk of data
            // Chunks are at most 20 bytes; for 45 bytes, sendBytes queues 0-19, then this queues
            // 20-39 and 40-44 (length 5), and the next completion sees offset 45 and reports the
            // buffer sent.
            final int length = Math.min(buffer.length - uartManager.outgoingOffset,
                    20);
            final Request request = Request.newWriteRequest(uartManager.rxCharacteristic, buffer,
                    uartManager.outgoingOffset, length);
            // Counts chunks queued here; when it passes 4, that is on every fifth chunk, this
            // thread sleeps pauseMs before queuing and the count restarts.
            uartManager.chunkCounter += 1;
            try {
                // Pause after every few chunks
                if (uartManager.chunkCounter > 4) {
                    uartManager.chunkCounter = 0;
                    AppLogger.getDevLoggerK().debug("休息" + uartManager.pauseMs + "ms");
                    Thread.sleep(uartManager.pauseMs);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            uartManager.enqueue(request);
            // The request holds the start offset, so the offset is advanced only after it is
            // queued.
            uartManager.outgoingOffset += length;

        }
    }

    /**
     * Called when a characteristic notification has been received; passes the value
     * to {@link UartCallback#onDataReceived(android.bluetooth.BluetoothDevice, byte[])}.
     */
    @TargetApi(18)
    @Override
    public void onCharacteristicNotified(final BluetoothGatt gatt,
                        final BluetoothGattCharacteristic characteristic) {
        AppLogger.getDevLoggerK().debug("\"" + UartUtils.toHexString(characteristic) + "\" received");
        // The raw value goes to onDataReceived unchanged.
        uartManager.callbacks.onDataReceived(gatt.getDevice(), characteristic.getValue());
    }
}
