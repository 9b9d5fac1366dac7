/*
 * Reads and writes little-endian integers of a given byte length at an offset; for example,
 * readIntLE of 0x34 0x12 gives 0x1234.
 */
package com.zenlavex.homemate.ble.protocol;

public class ByteUtils2 {

    public static void writeIntLE(int value, byte[] bytes, int offset, int length) {
        for (int i = 0; i < length; i++) {
            bytes[offset + i] = (byte) (value >> 8 * i & 0xFF);
        }
    }

    public static int readIntLE(byte[] bytes, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value += ((bytes[offset + i] & 0xFF) << 8 * i);
        }
        return value;
    }

}
