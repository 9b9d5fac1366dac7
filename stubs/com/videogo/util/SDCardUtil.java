/*
 * Stand-in for the EZ camera SDK's SDCardUtil (com.videogo.util, not served): tells whether the
 * external storage is mounted and writable.
 */
package com.videogo.util;

import android.os.Environment;

public class SDCardUtil {

    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
