/*
 * Hashes a string's bytes in the platform default charset with MD5. It returns 32 uppercase hex
 * characters, one pair per digest byte. Any exception, including a null argument, is swallowed and
 * yields null.
 */
package com.lib.smartlib.util;

import java.security.MessageDigest;

/**
 *
 * Md5编码工具类.
 *
 */
public class Md5Utils {

    private static final char HEX_DIGITS[] = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static final String md5(String str) {
        String result = null;
        try {
            byte[] btInput = str.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int len = md.length;
            char hexChars[] = new char[len * 2];
            int k = 0;
            for (int i = 0; i < len; i++) {
                byte byte0 = md[i];
                // The shift widens a negative byte to an int with its sign bits, but & 0xf keeps
                // only the high nibble. For example, byte -85 (0xAB) yields 'A' here and then 'B'.
                hexChars[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                hexChars[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            result = new String(hexChars);
        } catch (Exception ignore) {
        }

        return result;
    }

}
