/*
 * Keeps one GATT link and runs its requests strictly one at a time. connect opens the link with
 * the subclass's BleManagerGattCallback, which then discovers and checks services. It drains the
 * deque from initGatt and, after onDeviceReady, the taskQueue that enqueue fills. Each GATT
 * completion callback clears operationInProgress and calls nextRequest, and enqueue and
 * nextRequest lock the same callback object, so a request starts only when nothing is in flight. A
 * disconnect drops all queued requests and chooses the listener event from the connected and
 * userDisconnected flags.
 */
package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.zenlavex.homemate.util.AppLogger;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * Base of a GATT connection to one Bluetooth LE device: connects, discovers the services, runs
 * the initial requests of {@link BleManagerGattCallback#initGatt} and then the queued write and
 * notification requests one at a time, reporting each step to the callbacks.
 */
public abstract class BleManager<E extends BleEventListener> {
    /**
     * Client Characteristic Configuration descriptor, written to turn notifications on.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final Context context;
    /**
     * Dereferenced without null checks in every GATT callback, so setGattCallbacks must come
     * before connect.
     */
    protected E callbacks;
    protected BluetoothGatt bluetoothGatt;
    private BluetoothDevice bluetoothDevice;
    /**
     * Set true only when the state callback reports a successful connect; close resets it.
     */
    private boolean connected;
    /**
     * A link lost while inactive is not connected again by itself.
     */
    private boolean active = true;
    /**
     * Set by disconnect and cleared by connect; it decides whether the coming disconnect event is
     * reported as onDisconnected or onLinkLost.
     */
    private boolean userDisconnected;

    public BleManager(Context context) {
        this.context = context;
    }

    public void setGattCallbacks(E callbacks) {
        this.callbacks = callbacks;
    }

    protected abstract BleManagerGattCallback getGattCallback();

    protected boolean shouldAutoConnect() {
        return false;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Connects to the device; a connection to another device is closed first.
     */
    @TargetApi(18)
    public void connect(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // Asking again for the device that is already connected, matched by address, does nothing;
        // any other call first releases the current link through close.
        if (connected && bluetoothDevice != null && device.getAddress().equals(bluetoothDevice.getAddress())) {
            return;
        }
        close();
        bluetoothDevice = device;
        userDisconnected = false;
        // Both flags are reset so that a later unexpected drop counts as a lost link and may
        // reconnect.
        active = true;
        AppLogger.getDevLoggerK().debug("connect:" + device.getAddress());
        // getGattCallback must return the same object on every call, because enqueue adds requests
        // to the queue of whatever object it returns.
        bluetoothGatt = device.connectGatt(context, false, getGattCallback());
        if (bluetoothGatt == null && callbacks != null) {
            callbacks.onConnectFailed(device);
        }
    }

    @TargetApi(18)
    public boolean disconnect() {
        userDisconnected = true;
        // While connected, the result arrives later in onConnectionStateChange, which reports
        // onDisconnected because the flag is already set; otherwise the handle is released now and
        // no listener method is called.
        if (connected && bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            return true;
        }
        close();
        return false;
    }

    @TargetApi(18)
    protected void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public BluetoothDevice getCurrentDevice() {
        return connected ? bluetoothDevice : null;
    }

    /**
     * Queues a request; it runs when the ones before it are done.
     */
    protected boolean enqueue(final Request request) {
        // Locks the same monitor as the synchronized nextRequest, so adding and starting a request
        // cannot interleave with a completion callback.
        BleManagerGattCallback callback = getGattCallback();
        if (callback == null || request == null) {
            return false;
        }
        synchronized (callback) {
            callback.taskQueue.add(request);
            // Starts the request at once if the link is idle and the initial requests are done;
            // otherwise it waits for a completion callback.
            callback.nextRequest();
        }
        return true;
    }

    /**
     * One GATT operation: a write of part of a value, or turning notifications on.
     */
    public static final class Request {
        enum Type {WRITE, ENABLE_NOTIFICATIONS}

        final Type type;
        final BluetoothGattCharacteristic characteristic;
        final byte[] value;

        private Request(Type type, BluetoothGattCharacteristic characteristic, byte[] value) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
        }

        public static Request newWriteRequest(BluetoothGattCharacteristic characteristic, byte[] value, int offset, int length) {
            // The slice from offset to offset + length is copied, so the caller may reuse its
            // buffer: offset 20 with length 20 takes bytes 20 to 39.
            byte[] copy = new byte[length];
            System.arraycopy(value, offset, copy, 0, length);
            return new Request(Type.WRITE, characteristic, copy);
        }

        public static Request newEnableNotificationsRequest(BluetoothGattCharacteristic characteristic) {
            return new Request(Type.ENABLE_NOTIFICATIONS, characteristic, null);
        }
    }

    @TargetApi(18)
    public abstract class BleManagerGattCallback extends BluetoothGattCallback {
        /**
         * Non-null from service discovery until its last request has been taken; while it is set,
         * queued tasks wait.
         */
        private Deque<Request> initQueue;
        private final Queue<Request> taskQueue = new LinkedList<>();
        private volatile boolean operationInProgress;

        protected abstract Deque<Request> initGatt(BluetoothGatt gatt);

        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        protected abstract void onDeviceDisconnected();

        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                callbacks.onConnected(device);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before close, which sets connected to false.
                boolean wasConnected = connected;
                synchronized (this) {
                    // Pending requests are dropped so that nothing from this link runs on the next
                    // one.
                    operationInProgress = false;
                    initQueue = null;
                    taskQueue.clear();
                }
                close();
                onDeviceDisconnected();
                // Example: a drop after a successful connect with userDisconnected false reports
                // onLinkLost, and reconnects only when the manager is active and shouldAutoConnect
                // returns true, which it does not by default.
                if (!wasConnected && !userDisconnected) {
                    callbacks.onConnectFailed(device);
                } else if (userDisconnected) {
                    callbacks.onDisconnected(device);
                } else {
                    callbacks.onLinkLost(device);
                    if (active && shouldAutoConnect()) {
                        connect(device);
                    }
                }
            } else {
                // Any other state change, such as a connected state with a non-success status, is
                // reported as an error with that status.
                callbacks.onError(device, "connection state error", status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothDevice device = gatt.getDevice();
            if (status != BluetoothGatt.GATT_SUCCESS) {
                callbacks.onError(device, "service discovery failed", status);
                return;
            }
            if (!isRequiredServiceSupported(gatt)) {
                callbacks.onDeviceNotSupported(device);
                // disconnect sets userDisconnected, so the state change that follows reports
                // onDisconnected.
                disconnect();
                return;
            }
            callbacks.onServicesDiscovered(device, false);
            // A null deque from initGatt skips the initial phase, and onDeviceReady is then never
            // called.
            initQueue = initGatt(gatt);
            operationInProgress = false;
            nextRequest();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            operationInProgress = false;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onCharacteristicWrite(gatt, characteristic);
            } else {
                callbacks.onError(gatt.getDevice(), "write failed", status);
            }
            // The next request runs after a failure too, so one failed write does not stall the
            // queue.
            nextRequest();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            operationInProgress = false;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                callbacks.onError(gatt.getDevice(), "descriptor write failed", status);
            }
            nextRequest();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onCharacteristicNotified(gatt, characteristic);
        }

        /**
         * Runs the next initial request, or, once they are done, the next queued one.
         */
        private synchronized void nextRequest() {
            // Returns while an operation is in flight; its completion callback calls this method
            // again.
            if (operationInProgress || bluetoothGatt == null) {
                return;
            }
            Request request = null;
            if (initQueue != null) {
                request = initQueue.poll();
                if (request == null) {
                    initQueue = null;
                    // Called once, when the initial deque runs empty.
                    callbacks.onDeviceReady(bluetoothGatt.getDevice());
                    // onDeviceReady may have queued and started a request already.
                    if (operationInProgress) {
                        return;
                    }
                }
            }
            // Queued tasks start only after the initial deque is finished.
            if (request == null && initQueue == null) {
                request = taskQueue.poll();
            }
            if (request == null) {
                return;
            }
            operationInProgress = run(request);
            // A request that could not start is dropped and the next one is tried; the recursion
            // goes as deep as the number of consecutive failed starts.
            if (!operationInProgress) {
                nextRequest();
            }
        }

        private boolean run(Request request) {
            BluetoothGattCharacteristic characteristic = request.characteristic;
            if (characteristic == null || bluetoothGatt == null) {
                // false means no completion callback will come, so nextRequest moves on.
                return false;
            }
            if (request.type == Request.Type.WRITE) {
                characteristic.setValue(request.value);
                return bluetoothGatt.writeCharacteristic(characteristic);
            }
            // Notification is switched on locally first, and it stays on even when the descriptor
            // is missing and false is returned.
            bluetoothGatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
            if (descriptor == null) {
                return false;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // onDescriptorWrite then clears the in-flight flag and continues the queue.
            return bluetoothGatt.writeDescriptor(descriptor);
        }
    }
}
