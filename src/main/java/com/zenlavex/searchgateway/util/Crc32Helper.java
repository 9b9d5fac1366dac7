/*
 * Computes the standard CRC32 of a byte array and returns it as an uppercase hex string always 8
 * characters long. That fixed width lets ByteUtil.hexToBytes turn it into exactly 4 header bytes.
 */
package com.zenlavex.searchgateway.util;

import java.util.zip.CRC32;

/**
 * crc校验辅助类
 */
public class Crc32Helper {

    private static final String TAG = Crc32Helper.class.getSimpleName();

    /**
     * 计算数据的CRC32值，不足8位时前面补0
     * @param data     要计算CRC32Hex值的byte[]
     * @return String 返回16进制的CRC32值，data为null时返回null
     */
    public static String crc32Hex(byte[] data) {
        String result = null;
        if (data == null) {
            result = null;
        } else {
            CRC32 crc32 = new CRC32();
            crc32.update(data);
            long value = crc32.getValue();
            // getValue is an unsigned 32-bit value held in a long, so the hex is at most 8
            // characters.
            result = Long.toHexString(value).toUpperCase();
            StringBuffer crcResultSb = new StringBuffer();
            // Left-pads with zeros: value 0x1A2B3C gives 1A2B3C, which becomes 001A2B3C.
            int zero = 8 - result.length();
            for (int i = 0; i < zero; i++) {
                crcResultSb.append("0");
            }
            crcResultSb.append(result);
            result = crcResultSb.toString();
        }
        return result;
    }
}
