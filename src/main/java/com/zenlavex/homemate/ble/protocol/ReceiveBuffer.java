/*
 * Growable byte buffer that BleReceiver uses to hold unparsed incoming bytes. Data is read from
 * the front with peek and removed with discard, which shifts the rest forward.
 */
package com.zenlavex.homemate.ble.protocol;

/**
 * 接收缓冲区
 */

public class ReceiveBuffer {
    private byte[] data = new byte[10]; // 初始容量10
    private int length;

    public void append(byte[] data) {
        if (null == data || data.length == 0) {
            return;
        }
        int newLength = length + data.length;
        if (newLength <= this.data.length) {
            System.arraycopy(data, 0, this.data, length, data.length);
            length += data.length;
        } else {
            int newCapacity = this.data.length;
            // Capacity grows by a factor of 1.5, truncated, until it is strictly above the needed
            // length. For example, 10 needing 13 becomes 15, and 10 needing 15 goes 10, 15, 22.
            while (newCapacity <= newLength) {
                newCapacity *= 1.5;
            }
            byte[] dst = new byte[newCapacity];
            System.arraycopy(this.data, 0, dst, 0, length);
            this.data = dst;
            System.arraycopy(data, 0, this.data, length, data.length);
            length += data.length;
        }
    }

    /**
     * 获取指定长度的字节
     *
     * @param len 长度
     * @return 超出范围时返回null
     */
    public byte[] peek(int len) {
        if (len <= 0 || len > length) {
            return null;
        }
        byte[] bytes = new byte[len];
        System.arraycopy(data, 0, bytes, 0, len);
        return bytes;
    }

    public void discard(int len) {
        // An out-of-range length, zero or negative included, empties the buffer instead of
        // failing.
        if (len <= 0 || len > length) {
            len = length;
        }
        System.arraycopy(data, len, data, 0, length - len);
        length -= len;
    }

    /**
     * The array and its capacity are kept; only the length resets.
     */
    public void clear() {
        length = 0;
    }

    public int size() {
        return length;
    }

    /**
     * Returns null on an empty buffer, since peek rejects a length of 0.
     */
    public byte[] readAll() {
        return peek(length);
    }

}
