/*
 * Reports whether any network is connected, delegating to NetworkUtils.isNetworkAvailable with the
 * same null handling.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

public class NetworkConnectionUtils {

    /**
     * WIFI、移动网络等任一网络已连接
     */
    public static boolean isAnyNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
