/*
 * Collects BLE notification chunks into one ReceiveBuffer, cuts complete frames out of it and
 * hands each frame to a FrameParser. Outgoing commands take the other path, through a CommandQueue
 * that UartManager is prompted to process. receiveData appends each chunk and calls processBuffer.
 * processBuffer resyncs on the 0x55 0xAA start marker, reads the frame length written by
 * BleCommandFactory.encodeFrame, and recurses until no whole frame remains. The buffer and the
 * last-receive time are shared across calls on the single instance, and nothing here synchronizes
 * access to them.
 */
package com.zenlavex.homemate.ble.protocol;

import com.zenlavex.homemate.ble.constant.BleMode;
import com.zenlavex.homemate.ble.core.FrameParser;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.uart.CommandQueue;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.uart.UartUtils;
import com.zenlavex.homemate.util.AppLogger;

public class BleReceiver {
    private static BleReceiver ourInstance = new BleReceiver();
    /**
     * Never reassigned, so every frame is parsed with NORMAL.
     */
    private BleMode mode = BleMode.NORMAL;
    private ReceiveBuffer receiveBuffer = new ReceiveBuffer();
    private CommandQueue uartBuffer = new CommandQueue();
    private FrameParser bleSender;
    private long lastReceiveTime;

    private BleReceiver() {
    }

    public static BleReceiver getInstance() {
        return ourInstance;
    }

    public void send(BleCommand command) {
        // The command is queued before UartManager is prompted, so processNextRequest can find it.
        uartBuffer.enqueue(command);
        UartManager.getInstance().processNextRequest();
    }

    public CommandQueue getUartBuffer() {
        return uartBuffer;
    }

    public void sendNext() {
        AppLogger.getDevLoggerK().info("发送下一条命令");
        UartManager.getInstance().abortCurrent();
    }

    public void clearAll() {
        AppLogger.getDevLoggerK().info("清空所有命令");
        uartBuffer.clear();
    }

    private boolean isTimeout() {
        long currentTimeMillis = System.currentTimeMillis();
        // A timeout means more than 15000 ms since the previous chunk; exactly 15000 ms does not
        // count.
        return (currentTimeMillis - lastReceiveTime) > 1000 * 15;
    }

    /**
     * 接收到数据包, 解析合并
     *
     * @param address 目标设备
     * @param data    接收到的数据
     */
    public boolean receiveData(String address, byte[] data) throws Exception {
        AppLogger.getDevLoggerK().debug("receiveData address:" + address + ", byte:" + UartUtils.toHexString(data));

        // A partial frame left over for more than 15 seconds is dropped before the new chunk is
        // added, so new data does not attach to stale bytes.
        if (receiveBuffer.size() > 0 && isTimeout()) {
            AppLogger.getDevLoggerK().warn("与上次数据包间隔超时，丢弃：" + UartUtils.toHexString(receiveBuffer.readAll()));
            receiveBuffer.clear();
        }

        lastReceiveTime = System.currentTimeMillis();
        receiveBuffer.append(data);
        processBuffer(address, receiveBuffer);
        // Always returns true.
        return true;
    }

    private int parseDesiredLength(byte[] data) {
        // 获取期望的长度
        int length = ByteUtils2.readIntLE(data, 2, 4);
        AppLogger.getDevLoggerK().info("receive data desired length:" + length);
        return length;
    }


    private void dispatchPacket(String address, byte[] data) {
        if (null == bleSender) {
            bleSender = new FrameParser();
        }

        bleSender.handleFrame(mode, address, data);
    }

    private boolean hasHeadAtStart(byte[] data) {
        return hasHeadAt(data, 0);
    }

    private boolean hasHeadAt(byte[] data, int offset) {
        if (null == data || data.length <= 0) {
            return false;
        }

        // Two bytes are needed, so an offset at the last index or beyond is rejected.
        if (offset >= data.length - 1) {
            AppLogger.getDevLoggerK().error("[isHead] offset导致数组越界, offset:" + offset + ",head:" + data.length);
            return false;
        }
        int hSofbyte1 = data[offset] & 0xff;
        int hSofbyte2 = data[offset + 1] & 0xff;
        if (hSofbyte1 != 0x55 || hSofbyte2 != 0xaa) {
            return false;
        }

        return true;
    }

    private void processBuffer(String address, ReceiveBuffer receiveBuffer) {
        if (null == receiveBuffer || receiveBuffer.size() <= 0) {
            return;
        }
        // Six bytes cover the 2-byte marker and the 4-byte length field; with fewer, the length
        // cannot be read yet.
        if (receiveBuffer.size() >= 6) {
            byte[] allData = receiveBuffer.readAll();
            if (!hasHeadAtStart(allData)) {
                // 丢弃数据头之前的数据
                for (int i = 0; i < allData.length - 1; i++) {
                    if (hasHeadAt(allData, i)) {
                        AppLogger.getDevLoggerK().info("丢弃数据头之前的数据：" + UartUtils.toHexString(receiveBuffer.peek(i)));
                        receiveBuffer.discard(i);
                        break;
                    } else if (i == (allData.length - 2)) {
                        if (allData[i + 1] == 0x55) {
                            AppLogger.getDevLoggerK().info("此数据包中没有数据头，但是最后一位为55，最后一位之前的全部丢弃");
                            receiveBuffer.discard(allData.length - 1);
                        } else {
                            AppLogger.getDevLoggerK().info("此数据包中没有数据头，全部丢弃");
                            receiveBuffer.discard(allData.length);
                        }
                    }
                }

                // Recursion re-reads the buffer after the discard; a kept single 0x55 falls below
                // 6 bytes and waits for more data.
                processBuffer(address, receiveBuffer);
                return;
            }

            int length = parseDesiredLength(allData);
            // A zero or negative length is never consumed here; such a buffer waits until
            // receiveData drops it after a 15-second gap.
            if (length > 0 && length <= receiveBuffer.size()) {
                byte[] data = receiveBuffer.peek(length);
                AppLogger.getDevLoggerK().info("拆分出一个完整包");
                // Consumes whole 20-byte chunks. A 45-byte frame spans 3 chunks, so 60 bytes are
                // discarded, and any bytes after the frame inside its last chunk go with it. If
                // fewer than 60 bytes are held, discard clamps to empty the buffer.
                int bleLinkTimes = length % 20 == 0 ? length / 20 : (length / 20 + 1);
                receiveBuffer.discard(bleLinkTimes * 20);
                // The frame was copied out by peek before the discard, and recursion afterwards
                // handles several frames that arrive in one chunk.
                dispatchPacket(address, data);
                processBuffer(address, receiveBuffer);
            } else {
                AppLogger.getDevLoggerK().info("期望长度：" + length + ",当前接收长度：" + receiveBuffer.size() + ",继续等待");
                // 不做处理
            }
        } else {
            AppLogger.getDevLoggerK().info("当前数据包长度少于头数据长度，不处理");
        }
    }


}
