/*
 * Builds the per-uid preference key for a gateway's socket model by prefixing the uid with
 * socketModel_.
 */
package com.zenlavex.searchgateway.cache;

import android.content.Context;
import android.text.TextUtils;

/**
 * SocketModelHelper
 */
public class SocketModelHelper {
    private static final String TAG = SocketModelHelper.class.getSimpleName();

    protected static String buildSocketModelKey(String uid) {
        // For uid abc this gives socketModel_abc.
        return "socketModel_" + uid;
    }

    // 只做检查，不做任何处理
    public static void checkUid(Context context, String uid) {
        if (context != null && TextUtils.isEmpty(uid)) {
        }
    }
}
