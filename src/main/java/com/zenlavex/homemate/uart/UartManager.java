/*
 * A singleton UART connection on top of BleManager that sends queued BleCommands as chunked RX
 * writes and routes received data and device events outward. processNextRequest takes the next
 * command from BleReceiver's UART queue, skips it unless SerialManager still has its serial
 * pending, and passes its bytes to sendBytes; UartGattCallback then queues the remaining chunks on
 * each write completion. currentRequest, outgoingBuffer and outgoingOffset form the shared send
 * state: a non-null buffer means a send is underway, and resetBuffers, cancelRequest and
 * abortCurrent clear it. Received data goes to BleReceiver, progress and completion go to the
 * current command's OtaListener, and connection events go to one BleConnectListener.
 */
package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.BleRequest;
import com.zenlavex.homemate.ble.core.BleConnection;
import com.zenlavex.homemate.ble.callback.OtaListener;
import com.zenlavex.homemate.ble.core.serial.SerialManager;
import com.zenlavex.homemate.ble.protocol.BleReceiver;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;
import java.util.UUID;

/**
 * UART service connection
 */
public class UartManager extends BleManager<UartCallback> {
    /**
     * Nordic UART Service UUID
     */
    static UUID UART_SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * RX characteristic UUID
     */
    static UUID RX_CHARACTERISTIC_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * TX characteristic UUID
     */
    static UUID TX_CHARACTERISTIC_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * Built eagerly with the application context when the class loads; getInstance always returns
     * it.
     */
    private static UartManager instance = new UartManager(ViHomeApplication.getContext());
    /**
     * Package-visible so UartGattCallback can fill and clear both characteristics.
     */
    BluetoothGattCharacteristic rxCharacteristic;
    BluetoothGattCharacteristic txCharacteristic;
    /**
     * Milliseconds UartGattCallback sleeps on every fifth chunk; setSendInterval changes it.
     */
    int pauseMs = 10;
    boolean logEnabled = true;
    /**
     * Chunk count since the last pause, kept by UartGattCallback.
     */
    int chunkCounter;
    private List<OtaListener> listeners;
    /**
     * Command whose bytes are being sent; null when idle.
     */
    private BleCommand currentRequest;
    /**
     * Request of the last command passed to write; returned by getBaseRequest.
     */
    private BleRequest baseRequest;
    /**
     * Created on the first getGattCallback call and returned on every later one.
     */
    private BleManager<UartCallback>.BleManagerGattCallback gattCallback = null;
    /**
     * Whole message being sent; while non-null, sendBytes rejects new data.
     */
    byte[] outgoingBuffer;
    /**
     * Bytes of outgoingBuffer already queued as write requests.
     */
    int outgoingOffset;
    BleConnectListener connectionListener;

    public UartManager(Context context) {
        super(context);
        setGattCallbacks(new UartCallback() {
            @Override
            public void onDataReceived(final BluetoothDevice device, final byte[] data) {
                try {
                    // Received bytes go to BleReceiver keyed by device address; exceptions are
                    // logged so a failure there does not escape into the GATT callback.
                    BleReceiver.getInstance().receiveData(device.getAddress(), data);
                } catch (Exception e) {
                    AppLogger.getDevLoggerK().exception(e);
                }
            }

            @Override
            public void onDataSent(final BluetoothDevice device, final byte[] data) {
                // Completion goes first to the current command's OtaListener, then to every
                // listener in the list.
                if (currentRequest != null) {
                    OtaListener listener = currentRequest.getBaseRequest();
                    if (listener != null) {
                        listener.onFinish2();
                    }
                }
                if (listeners != null) {
                    for (int i = 0; i < listeners.size(); i++) {
                        OtaListener listener = listeners.get(i);
                        listener.onFinish2();
                    }
                }
            }

            @Override
            public void onProgress(BluetoothDevice device, long nextChunk, long totalSize) {
                if (currentRequest != null) {
                    OtaListener listener = currentRequest.getBaseRequest();
                    if (listener != null) {
                        // The address is passed through normalizeMac before it reaches the
                        // listener.
                        listener.onProgress2(StringUtil2.normalizeMac(device.getAddress()), nextChunk, totalSize);
                    }
                }
                if (listeners != null) {
                    String address = StringUtil2.normalizeMac(device.getAddress());
                    for (int i = 0; i < listeners.size(); i++) {
                        OtaListener listener = listeners.get(i);
                        listener.onProgress2(address, nextChunk, totalSize);
                    }
                }
            }

            @Override
            public void onConnected(final BluetoothDevice device) {
                if (connectionListener != null) {
                    connectionListener.onConnected(device);
                }
            }

            @Override
            public void onDisconnected(final BluetoothDevice device) {
                if (connectionListener != null) {
                    connectionListener.onDisconnected(device);
                }
            }

            @Override
            public void onLinkLost(final BluetoothDevice device) {
                if (connectionListener != null) {
                    connectionListener.onLinkLost(device);
                }
            }

            @Override
            public void onConnectFailed(final BluetoothDevice device) {
                AppLogger.getDevLoggerL().info("蓝牙连接失败");
                if (connectionListener != null) {
                    connectionListener.onConnectFailed(device);
                }
            }

            @Override
            public void onDeviceNotSupported(final BluetoothDevice device) {

            }

            @Override
            public void onServicesDiscovered(final BluetoothDevice device, final boolean optionalServicesFound) {
                AppLogger.getDevLoggerK().debug("onServicesDiscovered:" + device.getAddress());
            }

            @Override
            public void onDeviceReady(final BluetoothDevice device) {
                // Start sending if there is something in the queue
                AppLogger.getDevLoggerK().mark();
                // Any queued command starts sending before onReady is reported.
                processNextRequest();
                if (connectionListener != null) {
                    connectionListener.onReady(device);
                }
            }

            @Override
            public boolean shouldEnableNotifications(final BluetoothDevice device) {
                // TX notifications are requested separately by UartGattCallback.initGatt.
                return false;
            }

            @Override
            public void onValueReceived(BluetoothDevice device, int value) {

            }

            @Override
            public void onBondingRequired(BluetoothDevice device) {

            }

            @Override
            public void onBonded(BluetoothDevice device) {

            }

            @Override
            public void onError(BluetoothDevice device, String message, int errorCode) {

            }

            @Override
            public void onDeviceError(BluetoothDevice device) {
                if (connectionListener != null) {
                    connectionListener.onDeviceError(device);
                }
            }
        });
    }

    /**
     * 单例模式
     */
    public static UartManager getInstance() {
        return instance;
    }

    /**
     * 寻找蓝牙中的串口，检查连接中的services
     *
     * @param services
     */
    @TargetApi(18)
    void findUartService(List<BluetoothGattService> services) {
        if (services != null) {
            for (BluetoothGattService service : services) {
                String uuid = service.getUuid().toString();
                // Matches by substring of the UUID string and stops at the first match, so
                // onUartServiceFound fires once per call at most.
                if (uuid.contains("0000fff0") || uuid.contains("00001234")) {
                    onUartServiceFound(uuid);
                    break;
                }
            }
        }
    }


    /**
     * Empty hook that a subclass can override to learn which service matched.
     */
    public void onUartServiceFound(String uuid) {
    }

    public void setConnectListener(BleConnectListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setSendInterval(int pauseMs) {
        this.pauseMs = pauseMs;
    }

    @Override
    protected BleManager<UartCallback>.BleManagerGattCallback getGattCallback() {
        if (gattCallback == null) {
            gattCallback = new UartGattCallback(this);
        }
        return gattCallback;
    }

    @Override
    protected boolean shouldAutoConnect() {
        return true;
    }

    /**
     * Clears the outgoing buffer, its offset and the current request.
     */
    final void resetBuffers() {
        // Also dropping currentRequest makes the next processNextRequest take a fresh command from
        // the queue.
        this.outgoingBuffer = null;
        this.outgoingOffset = 0;
        this.currentRequest = null;
    }

    /**
     * 取消执行当前的命令
     *
     * @param command
     */
    public void cancelRequest(BleCommand command) {
        AppLogger.getDevLoggerK().debug("当前发送数据为:" + currentRequest);
        AppLogger.getDevLoggerK().debug("要发送数据为:" + command);
        // Clears the send state only when the serials match; any other command leaves it
        // untouched.
        if (command != null && currentRequest != null && command.getSerial() == currentRequest.getSerial()) {
            this.outgoingBuffer = null;
            this.outgoingOffset = 0;
            this.currentRequest = null;
        }
    }

    /**
     * Sends the given text to RX characteristic.
     *
     * @param text the text to be sent
     */
    @TargetApi(18)
    public void sendBytes(final byte[] text) {
        // Characteristics are null after a disconnect; they are looked up again from the GATT, and
        // if RX is still missing the link is closed and the bytes dropped.
        if (rxCharacteristic == null) {
            AppLogger.getDevLoggerK().error("mRXCharacteristic is null");
            if (bluetoothGatt != null) {
                BluetoothGattService uartService = bluetoothGatt
                        .getService(UART_SERVICE_UUID);

                if (uartService != null) {
                    rxCharacteristic = uartService
                            .getCharacteristic(RX_CHARACTERISTIC_UUID);
                    txCharacteristic = uartService
                            .getCharacteristic(TX_CHARACTERISTIC_UUID);
                }
            }
            if (rxCharacteristic == null) {
                AppLogger.getDevLoggerK()
                        .error("mRXCharacteristic is still null");
                UartManager.getInstance().disconnect();
                return;
            }
        }
        // One message at a time: null text or an unfinished buffer leads to the else branch, which
        // only logs.
        if (text != null && outgoingBuffer == null) {
            outgoingBuffer = text;
            outgoingOffset = 0;

            // Set the length of the chunk
            final int length = Math.min(text.length, 20);
            outgoingOffset += length;

            // Set the value of the RX characteristic
            final Request request = Request.newWriteRequest(rxCharacteristic, text, 0, length);
            // Only the first chunk is queued here; UartGattCallback queues the rest.
            enqueue(request);
        } else {
            AppLogger.getDevLoggerK().error("mOutgoingBuffer>>>" + UartUtils.toHexString(outgoingBuffer));
        }
    }

    /**
     * Called before each (re)send of a command: keeps its request for the commands built next
     * and cancels an unfinished send of the same serial, so the copy queued next starts afresh.
     */
    public void write(BleCommand command) {
        // A null command changes nothing.
        if (command != null) {
            baseRequest = command.getBaseRequest();
            cancelRequest(command);
        }
    }

    public BleRequest getBaseRequest() {
        return baseRequest;
    }

    /**
     * Address (upper-case, colon separated) of the connected lock, or "" when none.
     */
    @Override
    public void connect(BluetoothDevice device) {
        if (device != null) {
            // The address is stored before connecting.
            BleConnection.setLastAddress(device.getAddress());
        }
        super.connect(device);
    }

    /**
     * Returns the normalized address of the current device, or "" when there is none.
     */
    public String getConnectedAddress() {
        BluetoothDevice device = getCurrentDevice();
        return device == null ? "" : StringUtil2.normalizeMac(device.getAddress());
    }

    public String getBlueExtAddr() {
        return getConnectedAddress();
    }

    /**
     * The lock is kept as a gateway under its Bluetooth address.
     */
    public String getGatewayUid() {
        return getConnectedAddress();
    }

    /**
     * False when not connected or the input is empty; otherwise both addresses go through
     * normalizeMac before equals.
     */
    public boolean isDeviceConnected(String blueExtAddr) {
        return isConnected() && !StringUtil2.isEmpty(blueExtAddr)
                && getConnectedAddress().equals(StringUtil2.normalizeMac(blueExtAddr));
    }

    /**
     * Same result as isDeviceConnected.
     */
    public boolean isBleConnected(String blueExtAddr) {
        return isDeviceConnected(blueExtAddr);
    }

    public boolean isConnectedTo(String blueExtAddr) {
        return isDeviceConnected(blueExtAddr);
    }

    /**
     * Drops every queued command and the one being sent.
     */
    public void reset() {
        BleReceiver.getInstance().clearAll();
        resetBuffers();
    }

    /**
     * Drops every command and closes the connection.
     */
    public void stop() {
        // Send state is cleared before the link is closed.
        reset();
        disconnect();
    }

    /**
     * Unlike cancelRequest, drops the current command whatever its serial and starts the next one
     * at once.
     */
    public void abortCurrent() {
        outgoingBuffer = null;
        currentRequest = null;
        outgoingOffset = 0;
        processNextRequest();
    }

    /**
     * Starts the next request in the queue.
     */
    public void processNextRequest() {
        // A current command leads to one of three cases: no longer pending, pending with its
        // buffer cleared, or still being sent.
        if (currentRequest != null) {
            //未发送，直接处理下一条
            if (!SerialManager.getInstance().isSerialPending(currentRequest.getSerial())) {
                AppLogger.getDevLoggerK().info("当前任务已被丢弃:" + currentRequest);
                outgoingBuffer = null;
                currentRequest = null;
            } else {
                // A pending command whose buffer was cleared, for example by cancelRequest, is
                // sent again from its first byte.
                if (outgoingBuffer == null) {
                    AppLogger.getDevLoggerK().debug("当前的任务前面被暂停了，重新执行：" + currentRequest);
                    sendBytes(currentRequest.getMessage());
                    return;
                } else {
                    // A send is underway, so nothing else starts until it finishes.
                    AppLogger.getDevLoggerK().debug("抱歉，当前正在发送请求：" + currentRequest);
                    return;
                }
            }
        } else {
            AppLogger.getDevLoggerK().info("处理下一个请求");
        }
        CommandQueue queue = BleReceiver.getInstance().getUartBuffer();
        if (queue.size() > 0) {
            // poll waits up to 100 ms and can return null even though size was positive.
            currentRequest = queue.poll();
            AppLogger.getDevLoggerK().debug("开始发送请求：" + currentRequest);
            if (currentRequest != null) {
                if (!SerialManager.getInstance().isSerialPending(currentRequest.getSerial())) {
                    AppLogger.getDevLoggerK().info("当前任务已被丢弃");
                    resetBuffers();
                    // Each stale command leads to another call, so a run of N stale commands
                    // recurses N levels deep.
                    processNextRequest();
                } else {
                    sendBytes(currentRequest.getMessage());
                }
            } else {
                AppLogger.getDevLoggerK().error("command is null");
            }
        } else {
            // An empty queue leaves the manager idle with the send state cleared.
            resetBuffers();
            AppLogger.getDevLoggerK().debug("当前没有请求了");
        }
    }

    public interface BleConnectListener {
        void onDisconnected(BluetoothDevice device);

        void onConnected(BluetoothDevice device);

        void onReady(BluetoothDevice device);

        void onLinkLost(BluetoothDevice device);

        void onConnectFailed(BluetoothDevice device);

        void onDeviceError(BluetoothDevice device);
    }
}
