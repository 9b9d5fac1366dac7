/*
 * Encodes a string to bytes with a given charset, picking the String overload that the running
 * Android API level supports.
 */
package com.velravik.video.sdk.http.utils;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringCodingUtils {
    /**
     * Provides backward compatibility for Android 2.2. Otherwise use {@link String#getBytes(java.nio.charset.Charset)}
     */
    public static byte[] getBytes(String string, Charset charset) {
        byte[] bytes = null;
        // Android 2.2 does not support getBytes(java.nio.charset.Charset), call getBytes(charsetName)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            try {
                // This branch uses the charset's name instead. If that name is rejected, the stack
                // trace is printed and null is returned, so callers on old devices must allow for
                // a null result.
                bytes = string.getBytes(charset.name());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            bytes = string.getBytes(charset);
        }
        return bytes;
    }
}
