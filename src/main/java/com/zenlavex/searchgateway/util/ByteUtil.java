/*
 * Converts between byte arrays and uppercase hex strings, reads and writes big-endian unsigned
 * 16-bit values, and extracts trimmed UTF-8 text from a byte range. PacketBuilder uses hexToBytes
 * and writeShort to lay out packet headers.
 */
package com.zenlavex.searchgateway.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 字节相关操作辅助类
 */
public class ByteUtil {

    /**
     * 将hex字符串转成byte数组
     *
     * @param hexString 要转成byte的hex字符串
     * @return 返回hex字符串转成byte之后的byte[]
     */
    public static byte[] hexToBytes(String hexString) {
        byte[] returnByte;
        if (hexString == null || hexString.equals("")) {
            returnByte = null;
        } else {
            // Upper-casing lets lowercase digits resolve against the uppercase table in
            // hexCharToByte.
            hexString = hexString.toUpperCase(Locale.getDefault());
            // Each pair of characters makes one byte, so an odd trailing character is dropped: ABC
            // gives one byte.
            int length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            returnByte = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                // For the pair A5: 10 << 4 | 5 = 0xA5.
                returnByte[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
            }
        }
        return returnByte;
    }

    /**
     * hex字符对应byte之间的转换
     * @param c 要转成byte的hex字符
     * @return 返回hex字符转成byte之后的byte
     */
    private static byte hexCharToByte(char c) {
        String hexLib = "0123456789ABCDEF";
        // The index in the table is the digit value; any character outside 0-9 and A-F gives -1.
        return (byte) hexLib.indexOf(c);
    }

    /**
     * 从byte数组指定位置读取一个无符号short,高位在buf[offset],低位在buf[offset+1]
     *
     * @param buf    byte数组
     * @param offset 起始位置
     * @return 读取到的值
     */
    public static int readShort(byte[] buf, int offset) {
        // The masks keep the result unsigned from 0 to 65535: bytes 0x01, 0x2C give 256 + 44 =
        // 300, and 0xFF, 0xFF give 65535 rather than -1.
        return buf[offset + 0] << 8 & 0xFF00 | buf[offset + 1] & 0xFF;
    }

    /**
     * 判断字符串是否为空
     *
     * @param s 要判断的字符串
     * @return true-字符串为空,反之false
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 将一个short放在byte数组中指定位置,高位(byte[0])放在buf[offset],地位(byte[1])放在buf[offset+1]
     *
     * @param buf    要放入的byte数组里
     * @param value  要放进去的short数值
     * @param offset 要放入数组的起始位置
     */
    public static void writeShort(byte[] buf, int value, int offset) {
        // Inverse of readShort: 300 is written as 0x01 then 0x2C. Bits above 16 are dropped.
        buf[offset] = (byte) ((value >> 8) & 0xFF);
        buf[offset + 1] = (byte) (value & 0xFF);
    }

    /**
     * 将一个byte数组转成String.高位(byte[0])在前，地位在后.
     *
     * @param bytes 要转的byte数组
     * @return 返回转成之后的字符串，数组为null或空时返回null
     */
    public static String bytesToHex(byte[] bytes) {
        String re = null;
        if (bytes != null && bytes.length > 0) {
            // Create Java Hex String
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes ff rather than
                // ffffffff.
                String h = Integer.toHexString(bytes[i] & 0xFF);
                if (h.length() < 2) {
                    // Pads single-digit values so every byte takes two characters: 0x0A becomes
                    // 0A.
                    sb.append(0);
                }
                sb.append(h);
            }
            re = sb.toString().toUpperCase();
        }
        return re;
    }


    /**
     * Unlike bytesToHex, an empty array gives an empty string, and a null array throws
     * NullPointerException.
     */
    public static String bytesToHexUpper(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String h = Integer.toHexString(bytes[i] & 0xFF);
            if (h.length() == 1) {
                stringBuffer.append("0");
            }
            stringBuffer.append(h.toUpperCase());
        }
        return stringBuffer.toString();
    }

    /**
     * 将一个byte数组指定范围的部分转成String(号)
     *
     * @param buf    要转的byte数组
     * @param start  要转的byte数组范围的起始位置
     * @param length 要结的byte数组范围的长度
     * @return 从buf的从start开始的length个byte转成之后的字符串
     */
    public static String bytesRangeToHex(byte[] buf, int start, int length) {
        // A zero length makes an empty copy, so bytesToHex returns null.
        byte[] bs = new byte[length];
        System.arraycopy(buf, start, bs, 0, length);
        return bytesToHex(bs);
    }

    /**
     * 从byte数组指定位置读取UTF-8字符串并去掉首尾空白
     *
     * @param buf     byte数组
     * @param rvcSize 长度
     * @param start   起始位置
     * @return 读取到的字符串
     */
    public static String readUtf8String(byte[] buf, int rvcSize, int start) {
        byte[] b = new byte[rvcSize];
        for (int i = 0; i < rvcSize; i++) {
            // The caller must make sure start + rvcSize is inside buf, or the copy throws.
            b[i] = buf[start + i];
        }
        String text = null;
        try {
            // trim removes leading and trailing whitespace and control characters, such as space
            // or zero padding in fixed-width fields.
            text = new String(b, "utf-8").trim();
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset if UTF-8 is reported as unsupported.
            text = new String(b).trim();
        }
        return text;
    }
}
