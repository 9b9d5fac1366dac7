/*
 * Encodes bytes as standard Base64 with '=' padding and returns the ASCII output as a byte array,
 * not a String. A static block fills two lookup tables that map a character to its 6-bit value,
 * with -1 for characters outside the alphabet. encode reads only ALPHABET_BYTES.
 */
package com.lib.smartlib.util;

import java.util.Arrays;

/**
 *
 * Base64工具类.
 * 实现了Base64的编码功能.
 *
 */
public class Base64Utils {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private static final int[] REVERSE_INDEX = new int[256];

    /**
     * encode indexes this table with a 6-bit value from 0 to 63.
     */
    private static final byte[] ALPHABET_BYTES = new byte[]{
            65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90,
            97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118,
            119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    /**
     * Base64解码表, 非Base64字符为-1
     */
    private static final byte[] DECODE_TABLE = new byte[128];

    static {
        Arrays.fill(REVERSE_INDEX, -1);
        for (int i = 0, ii = ALPHABET.length; i < ii; i++) {
            REVERSE_INDEX[ALPHABET[i]] = i;
        }
        // Padding maps to 0 here rather than -1, so it reads as zero bits.
        REVERSE_INDEX['='] = 0;

        // The table covers ASCII only, and every non-alphabet code keeps -1.
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '0'; i <= '9'; i++) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    /**
     * 对输入字节数组按照标准的Base64编码表进行编码.
     * @param data 输入字节数组
     * @return 编码后的字节数组
     */
    public static byte[] encode(byte[] data) {
        byte[] buffer;
        int len = data.length;
        // Each started group of three input bytes becomes four output characters. For example,
        // length 5 gives len3 = 2 and a buffer of 4*(1+1) = 8. Length 0 gives an empty array, and
        // a null array throws at data.length.
        int len3 = len % 3;
        if (0 == len3) {
            buffer = new byte[4 * len / 3];
        } else {
            buffer = new byte[4 * (len / 3 + 1)];
        }
        int end = len - len3;
        int i = 0, idx = 0;
        int c1, c2, c3;
        while (i < end) {
            // Masking with 0xff turns signed bytes into 0..255, so the later shifts bring in no
            // sign bits.
            c1 = data[i] & 0xff;
            c2 = data[i + 1] & 0xff;
            c3 = data[i + 2] & 0xff;
            // Splits the 24 bits of three bytes into four 6-bit indexes, taken high bits first.
            buffer[idx] = ALPHABET_BYTES[(c1 >>> 2) & 0x3f];
            buffer[idx + 1] = ALPHABET_BYTES[((c1 << 4) | (c2 >>> 4)) & 0x3f];
            buffer[idx + 2] = ALPHABET_BYTES[((c2 << 2) | (c3 >>> 6)) & 0x3f];
            buffer[idx + 3] = ALPHABET_BYTES[c3 & 0x3f];

            i += 3;
            idx += 4;
        }
        switch (len3) {
            // With one byte left over, its 8 bits fill two characters (6 bits, then 2 bits
            // followed by four zero bits), and two '=' complete the group.
            case 1:
                c1 = data[data.length - 1] & 0xff;
                buffer[buffer.length - 4] = ALPHABET_BYTES[(c1 >>> 2) & 0x3f];
                buffer[buffer.length - 3] = ALPHABET_BYTES[(c1 << 4) & 0x3f];
                buffer[buffer.length - 2] = '=';
                buffer[buffer.length - 1] = '=';
                break;
            // With two bytes left over, their 16 bits fill three characters, and one '=' completes
            // the group.
            case 2:
                c1 = data[data.length - 2] & 0xff;
                c2 = data[data.length - 1] & 0xff;
                buffer[buffer.length - 4] = ALPHABET_BYTES[(c1 >>> 2) & 0x3f];
                buffer[buffer.length - 3] = ALPHABET_BYTES[((c1 << 4) | (c2 >>> 4)) & 0x3f];
                buffer[buffer.length - 2] = ALPHABET_BYTES[(c2 << 2) & 0x3f];
                buffer[buffer.length - 1] = '=';
                break;
            default:
                break;
        }
        return buffer;

    }

}
