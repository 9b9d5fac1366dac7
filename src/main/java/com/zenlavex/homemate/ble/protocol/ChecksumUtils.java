/*
 * Supplies message serials and CRC-32 checksums for the frame codec. nextSerial picks random
 * serials that SerialManager does not report as already sent, and crc32Hex formats the checksum in
 * the byte order that encodeFrame writes into frames.
 */
package com.zenlavex.homemate.ble.protocol;

import com.zenlavex.homemate.ble.core.serial.SerialManager;
import com.zenlavex.homemate.util.AppLogger;

import java.util.zip.CRC32;

public class ChecksumUtils {

    /**
     * 获取序列号
     *
     * @return 序列号
     */
    public static synchronized int nextSerial() {
        int serial = 0;
        SerialManager serialManager = SerialManager.getInstance();
        // Makes up to five random draws in the range 1 to 65536, each after a 1 ms sleep whose
        // interruption is ignored. The first unused value wins; if all five collide, the fifth is
        // returned anyway. synchronized keeps draws from concurrent builders in sequence.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
            serial = (int) ((Math.random() * 65536) + 1);
            if (!serialManager.containsSendSerial(serial)) {
                break;
            }
            AppLogger.getCommDebugLogger().error("getSerial()-3min内使用过serial:" + serial);
        }
        return serial;
    }


    /**
     * 计算字节的crc32校验值
     *
     * @param data 字节数组
     * @return 字节串形式的校验值
     */
    public static String crc32Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        String hex = Long.toHexString(crc32.getValue()).toUpperCase();
        // Zero-pads to 8 digits, then reverses the byte pairs, so 0xABC becomes 00000ABC and is
        // returned as BC0A0000.
        StringBuffer temp = new StringBuffer();
        for (int i = 0; i < 8 - hex.length(); i++) {
            temp.append("0");
        }
        temp.append(hex);

        StringBuffer result = new StringBuffer();
        int count = temp.length() / 2;
        for (int i = 0; i < count; i++) {
            String bString = temp.substring((count - 1 - i) * 2, (count - i) * 2);
            result.append(bString);
        }
        return result.toString();
    }

    public static long crc32(byte[] data) {
        if (data == null) {
            return 0l;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }
}
