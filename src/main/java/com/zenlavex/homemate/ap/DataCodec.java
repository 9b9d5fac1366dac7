/*
 * Static helpers for the packet codec and Wi-Fi code. They encrypt and decrypt payload bytes
 * through SecurityAes and compute a fixed-width upper-case CRC32 hex string. They convert between
 * bytes and hex text, read a big-endian unsigned 16-bit value, and add or remove double quotes
 * around SSIDs and passwords. Only setKey keeps state, and it writes KeyConfig.key.
 */
package com.zenlavex.homemate.ap;

import android.text.TextUtils;

import com.zenlavex.homemate.util.AppLogger;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import java.util.Locale;
import java.util.zip.CRC32;

/**
 * 数据编解码（包括加解密、crc校验、hex编码等）
 */
public class DataCodec {

    /**
     * AES加密
     *
     * @param jsonBytes 明文的json数据转成的byte
     * @return byte
     */
    public static byte[] encrypt(byte[] jsonBytes) {
        // Exceptions are logged and turned into a null result, so callers must treat null as
        // failure; buildCommand returns null when it sees it.
        byte[] encryptBytes = null;
        try {
            encryptBytes = SecurityAes.encrypt(jsonBytes, "", true);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommLogger().logException(e);
        }
        return encryptBytes;
    }

    /**
     * AES解密
     *
     * @param bytes 数据
     * @return 明文byte
     */
    public static byte[] decrypt(byte[] bytes) {
        byte[] plain = null;
        try {
            // As with encrypt, any exception gives null; dispatchPacket drops the packet when that
            // happens.
            plain = SecurityAes.decrypt(bytes, "", true);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommLogger().logException(e);
            return null;
        }
        return plain;
    }

    /**
     * A CRC32 value fits in 32 bits, so its hex is at most 8 digits. The loop left-pads with zeros
     * to exactly 8, e.g. value 0x1A2B3 gives "1A2B3" and then "0001A2B3". The fixed width matters
     * because buildHeader turns it into exactly 4 header bytes. Null input gives null.
     */
    public static String crcHex(byte[] jsonBytes) {
        if (jsonBytes == null) {
            return null;
        }
        // crc
        CRC32 crc32 = new CRC32();
        crc32.update(jsonBytes);
        String crcStr = Long.toHexString(crc32.getValue()).toUpperCase();
        StringBuilder temp = new StringBuilder();
        int len = 8 - crcStr.length();
        for (int i = 0; i < len; i++) {
            temp.append("0");
        }
        temp.append(crcStr);
        crcStr = temp.toString();
        return crcStr;
    }

    /**
     * 去除字符串两边的引号
     *
     * @param str 带引号的字符串
     * @return 不带引号的字符串
     */
    synchronized public static String stripQuotes(String str) {

        if (str == null) {
            return null;
        }
        int len = str.length();
        // Both ends must be a double quote and the length must be over 1, so a lone quote
        // character is returned unchanged.
        if (len > 1 && str.charAt(0) == '\"' && str.charAt(len - 1) == '\"') {
            str = str.substring(1, len - 1);
        }
        return str;
    }

    /**
     * Add the quotes before add the password to config
     * 为密码添加引号，即变成"abc"
     *
     * @param password 密码
     * @return password with quotes
     */
    synchronized public static String addQuotes(String password) {
        // Null and empty values come back as they are. Otherwise quotes are added unless the value
        // starts with a double quote or ends with a single quote, e.g. abc becomes "abc".
        if (!TextUtils.isEmpty(password)
                && !(password.startsWith("\"") || password.endsWith("'"))) {
            password = "\"" + password + "\"";
        }
        return password;
    }

    /**
     * 读取short
     *
     * @param data   字节数组
     * @param offset 偏移量
     * @return 读取到的无符号short值
     */
    public static int readShort(byte[] data, int offset) {
        // Big-endian: the high byte is at offset and the low byte at offset+1. The 0xFF00 mask and
        // the & 0xFF drop sign extension from negative bytes, so 0x01 0xF4 gives 500 and 0xFF 0xFF
        // gives 65535. offset+1 must lie inside the array.
        int n = 0;
        n = data[offset];
        n <<= 8;
        n &= 0xFF00;
        n |= data[offset + 1] & 0xFF;
        return n;
    }

    /**
     * Each byte is masked to 0..255 and padded to two digits, e.g. 0x0A becomes "0A". Null or
     * empty input returns null, not an empty string.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString().toUpperCase();
    }

    public static String sliceToHex(byte[] data, int startPos, int len) {
        byte[] slicedData = new byte[len];
        // Throws if startPos..startPos+len lies outside data.
        System.arraycopy(data, startPos, slicedData, 0, len);
        return toHex(slicedData);
    }

    private static byte char2byte(char c) {
        // Gives the character's index among the upper-case hex digits; a character not among them
        // gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing lets lower-case input match. length/2 drops a trailing odd character, e.g.
        // "0a1F" becomes {0x0A, 0x1F}.
        hexString = hexString.toUpperCase(Locale.getDefault());
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (char2byte(hexChars[pos]) << 4 | char2byte(hexChars[pos + 1]));
        }
        return bytes;
    }

    public static void setKey(String key) {
        // Null or empty keys leave KeyConfig.key unchanged.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        KeyConfig.key = key;
    }
}
