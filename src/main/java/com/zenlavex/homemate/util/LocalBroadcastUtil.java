/*
 * Wraps the support LocalBroadcastManager, which delivers intents only inside this app's process.
 * A receiver registered through registerReceiver2 is released through unregisterReceiver2.
 */
package com.zenlavex.homemate.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Arrays;

/**
 * 本地广播工具类
 */
public class LocalBroadcastUtil {

    private static final String TAG = LocalBroadcastUtil.class.getSimpleName();

    public static void registerReceiver2(Context context, BroadcastReceiver receiver, String... actions) {
        // Invalid arguments are logged and ignored. Otherwise all actions go into one filter, so
        // the receiver gets any of them.
        if (receiver == null || context == null || actions == null || actions.length == 0) {
            AppLogger.getCommDebugLogger().error("recBroadcast()-receiver:" + receiver + ",context:" + context + ",actions:" + Arrays.toString(actions));
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        try {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 释放广播
     */
    public static void unregisterReceiver2(BroadcastReceiver receiver, Context context) {
        try {
            // Any exception here is swallowed without logging, unlike in registerReceiver2.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * 发送广播
     */
    public static void sendBroadcast2(Context context, Intent intent) {
        // Only receivers registered through LocalBroadcastManager see this intent, and delivery is
        // asynchronous.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
