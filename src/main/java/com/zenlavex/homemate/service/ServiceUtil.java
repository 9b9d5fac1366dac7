/*
 * Delegates to ServiceStarter.start, so a refused start is logged rather than thrown.
 */
package com.zenlavex.homemate.service;

import android.content.Context;
import android.content.Intent;

public class ServiceUtil {

    public static void startService(Context context, Intent intent) {
        ServiceStarter.start(context, intent);
    }
}
