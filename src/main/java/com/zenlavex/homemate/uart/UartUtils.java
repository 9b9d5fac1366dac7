package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Utility class for Nordic UART Service.
 */
public class UartUtils {
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();


    /**
     * Returns value of characteristic as hex formatted string.
     */
    @TargetApi(18)
    public static String toHexString(final BluetoothGattCharacteristic characteristic) {
        return UartUtils.toHexString(characteristic.getValue());
    }

    /**
     * Returns value of descriptor as hex formatted string.
     */
    @TargetApi(18)
    public static String toHexString(final BluetoothGattDescriptor descriptor) {
        return UartUtils.toHexString(descriptor.getValue());
    }

    /**
     * Converts given byte array to hex format (e.g. 0A ED 13...)
     */
    public static String toHexString(final byte[] bytes) {
        // Null and empty both give "", which also avoids a negative array size below.
        if (bytes == null || bytes.length == 0)
            return "";

        final int length = bytes.length;
        // Two hex digits per byte and one space between bytes: 3 bytes give 8 chars, "0A ED 13".
        final char[] result = new char[length * 3 - 1];
        for (int j = 0; j < length; j++) {
            // Masking turns a negative byte into 0..255, e.g. (byte) 0xED is -19 and becomes 237,
            // which prints as "ED".
            final int v = bytes[j] & 0xFF;
            result[j * 3] = hexDigits[v >>> 4];
            result[j * 3 + 1] = hexDigits[v & 0x0F];
            if (j != length - 1)
                result[j * 3 + 2] = ' ';
        }
        return new String(result);
    }

    public static String bytesToString(final byte[] bytes) {
        return toHexString(bytes);
    }
}
