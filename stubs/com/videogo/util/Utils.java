/*
 * Stand-in for the EZ camera SDK's Utils (com.videogo.util, not served): only the toast helper
 * that the app calls.
 */
package com.videogo.util;

import android.content.Context;
import android.widget.Toast;

public class Utils {

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
