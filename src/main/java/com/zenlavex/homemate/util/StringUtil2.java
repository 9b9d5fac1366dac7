/*
 * Null-tolerant string helpers for emptiness and equality checks, phone and email validation,
 * masking of phones, emails and names for display, MAC normalisation, and hex, byte and binary
 * conversions. The precompiled patterns are shared and reused by every call. Many methods are
 * aliases that delegate to one implementation, so behaviour lives in isEqual, isPhoneNumber,
 * maskPhone, maskEmail, maskName, normalizeMac and toHexString.
 */
package com.zenlavex.homemate.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * 字符串和字节处理的工具类。
 */
public class StringUtil2 {
    /**
     * Eleven digits starting with 1 and nothing else; numbers with spaces, dashes or +86 need
     * normalizePhone first.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Used with find, so one listed punctuation character anywhere in the string is enough to
     * match.
     */
    private static final Pattern SPECIAL_CHAR = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"]");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        // Whitespace-only text counts as blank here but not in isEmpty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls are equal; a null compared with any string, even an empty one, is not.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isStringEqual(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isSameValue(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isSameString(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean matches(String a, String b) {
        return isEqual(a, b);
    }

    public static String concat(String a, String b) {
        // Null halves become empty, so the result is never null.
        return (a == null ? "" : a) + (b == null ? "" : b);
    }

    public static int getLength(String str) {
        return str == null ? 0 : str.length();
    }

    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    public static boolean isPhone(String str) {
        return isPhoneNumber(str);
    }

    public static boolean isValidPhone(String str) {
        return isPhoneNumber(str);
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    public static boolean hasSpecialChar(String str) {
        return str != null && SPECIAL_CHAR.matcher(str).find();
    }

    public static boolean containsSpecialChar(String str) {
        return hasSpecialChar(str);
    }

    /**
     * 去掉号码里的空格、横线和国家码+86
     */
    public static String normalizePhone(String phone) {
        if (phone == null) {
            return null;
        }
        String result = phone.replaceAll("[\\s-]", "");
        // Example: "+86 138-0000-1234" first loses spaces and dashes, giving "+8613800001234", and
        // then the prefix, giving "13800001234".
        if (result.startsWith("+86")) {
            result = result.substring(3);
        }
        return result;
    }

    /**
     * 手机号中间4位显示成*，例如138****5678
     */
    public static String maskPhone(String phone) {
        // The first 3 and last 4 characters are kept, so the input needs at least 7 characters.
        // Shorter text comes back unchanged; a 7-character input keeps all its characters, with
        // the stars inserted after the third.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String formatPhone(String phone) {
        return maskPhone(phone);
    }

    public static String hidePhoneNumber(String phone) {
        return maskPhone(phone);
    }

    /**
     * 邮箱@前只留第一个字符，例如a***@b.com
     */
    public static String maskEmail(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        // With no @ (index -1), or with @ as the first character, the address is returned
        // unmasked.
        if (at <= 0) {
            return email;
        }
        return email.charAt(0) + "***" + email.substring(at);
    }

    public static String formatEmail(String email) {
        return maskEmail(email);
    }

    /**
     * 名字只留第一个字，其余显示成*；手机号和邮箱按各自的方式隐藏
     */
    public static String maskName(String name) {
        if (isEmpty(name)) {
            return name;
        }
        // Phone and email checks come first, so account names that are phone numbers or emails get
        // their own masking instead of one letter followed by stars.
        if (isPhoneNumber(name)) {
            return maskPhone(name);
        }
        if (isEmail(name)) {
            return maskEmail(name);
        }
        // One star for each remaining char, so "Alice" becomes "A****".
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    public static String formatName(String name) {
        return maskName(name);
    }

    public static String toDisplayText(String str) {
        return str == null ? "" : str;
    }

    /**
     * 蓝牙MAC地址统一成大写、冒号分隔
     */
    public static String normalizeMac(String mac) {
        if (mac == null) {
            return null;
        }
        // Example: "aa-bb-cc-dd-ee-ff" becomes "AABBCCDDEEFF" and then "AA:BB:CC:DD:EE:FF". An odd
        // digit count leaves a one-digit last group.
        String hex = mac.replaceAll("[:\\-\\s]", "").toUpperCase();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(hex, i, Math.min(hex.length(), i + 2));
        }
        return sb.toString();
    }

    public static String formatMac(String mac) {
        return normalizeMac(mac);
    }

    /**
     * 遥控器绑定不支持的命令（空命令）
     */
    public static boolean isUnsupportedCommand(String command) {
        return isBlank(command);
    }

    public static String toHexString(byte[] bytes) {
        return bytes == null ? "" : toHexString(bytes, 0, bytes.length);
    }

    public static String toHexString(byte[] bytes, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        // Stops at the array end even when offset + len runs past it. Each byte is masked to
        // 0..255, so negative bytes print as two lowercase digits, for example -1 as "ff".
        for (int i = offset; i < offset + len && i < bytes.length; i++) {
            sb.append(String.format("%02x", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    public static String bytesToHexString(byte[] bytes, int offset, int len) {
        return toHexString(bytes, offset, len);
    }

    public static String bytesToHex(byte[] bytes, int offset, int len) {
        return toHexString(bytes, offset, len);
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // Two characters make one byte, so a final odd character is ignored; a pair that is not
        // hex throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Values 128..255 wrap to negative bytes through the cast, and toHexString's masking
            // turns them back.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 读取offset处2字节（高位在前）的长度
     */
    public static int readLength(byte[] bytes, int offset) {
        // Unsigned big-endian 16-bit value: bytes 0x01 0x02 give 258. Both offset and offset + 1
        // must lie inside the array.
        return ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
    }

    public static int bytesToInt(byte[] bytes, int offset) {
        return readLength(bytes, offset);
    }

    /**
     * 从offset处取len个字节转成字符串
     */
    public static String bytesToString(byte[] bytes, int len, int offset) {
        try {
            // The parameters here are length before offset, the reverse of the String constructor
            // this calls.
            return new String(bytes, offset, len, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, offset, len);
        }
    }

    /**
     * 网关密码转成AES密钥（取UTF-8字节的前16个，不够补0）
     */
    public static byte[] toEncryptKey(String password) {
        byte[] src;
        try {
            src = (password == null ? "" : password).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            src = new byte[0];
        }
        // copyOf pads with zero bytes or cuts, so the key is always 16 bytes long: a 20-byte
        // password keeps its first 16 bytes, and a 5-byte password gets 11 zero bytes appended.
        return Arrays.copyOf(src, 16);
    }

    /**
     * 一个字节转成8位的二进制字符串，例如3 -> "00000011"
     */
    public static String toBinaryString(byte b) {
        // Masking with 0xff keeps negative bytes to 8 bits, so -1 gives "11111111" instead of 32
        // ones; the loop then pads on the left up to 8 digits.
        String s = Integer.toBinaryString(b & 0xff);
        while (s.length() < 8) {
            s = "0" + s;
        }
        return s;
    }

    public static int parseBinaryToInt(String binary) {
        // Accepts any base-2 text, including the 8-character form from toBinaryString; any other
        // character throws NumberFormatException.
        return Integer.parseInt(binary, 2);
    }
}
