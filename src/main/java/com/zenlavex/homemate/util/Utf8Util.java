/*
 * Shortens text to a UTF-8 byte budget without cutting a character in half.
 */
package com.zenlavex.homemate.util;

import java.io.UnsupportedEncodingException;

/**
 * UTF-8字节长度相关
 */
public class Utf8Util {

    /**
     * 截到不超过maxBytes个UTF-8字节，不拆开一个字符
     */
    public static String truncate(String text, int maxBytes) throws UnsupportedEncodingException {
        // Text already within the limit is returned as it is, so only longer text goes through the
        // per-character walk.
        if (text == null || text.getBytes("UTF-8").length <= maxBytes) {
            return text;
        }
        int bytes = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            // Each code point's encoded size is measured, so a surrogate pair counts as 4 bytes.
            // For example, "a中b" with a budget of 4 keeps "a中" (1 + 3 bytes).
            int length = new String(Character.toChars(codePoint)).getBytes("UTF-8").length;
            if (bytes + length > maxBytes) {
                break;
            }
            bytes += length;
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }
}
