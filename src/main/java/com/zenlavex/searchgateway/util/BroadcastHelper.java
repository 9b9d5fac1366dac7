/*
 * Thin wrappers around Context broadcast calls. Registration listens for one action per receiver,
 * and unregistration swallows errors, so repeated or unmatched unregister calls do not propagate
 * exceptions.
 */
package com.zenlavex.searchgateway.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * BroadcastHelper
 */
public class BroadcastHelper {


    /**
     * 为指定的action注册广播接收器，任一参数为null时不做处理
     *
     * @param receiver the receiver to receive INTENT
     * @param action   the INTENT want to listen to
     */
    public static void registerReceiver(BroadcastReceiver receiver,
                                        Context mContext, String action) {
        if (receiver != null && mContext != null && action != null) {
            // The filter holds just this one action; listening to more actions takes separate
            // calls or a different filter.
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            mContext.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(Context mContext,
                                          BroadcastReceiver receiver) {
        if (mContext != null && receiver != null) {
            try {
                // Context throws if the receiver is not registered; the empty catch makes a second
                // unregister harmless.
                mContext.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    public static void sendBroadcast(Context context, Intent intent) {
        // No null check here, unlike the other two methods, so a null context throws.
        context.sendBroadcast(intent);
    }
}
