/*
 * Screen off stores false in AppSettingsPrefs and re-sends ACTION_SCREEN_OFF through
 * LocalBroadcastManager. Screen on only stores true. Any other action, or a null intent, is just
 * logged.
 */
package com.zenlavex.homemate.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.util.AppLogger;

/**
 * 手机屏幕广播：锁屏时记下屏幕已关，并把广播转给本地广播（ViCenterService据此保存进入后台的时间）。
 */
public class PhoneScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        AppLogger.getCommDebugLogger().debug("action:" + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            AppSettingsPrefs.setScreenOn(context, false);
            // Only screen off is forwarded, so local receivers never hear about screen on from
            // here. The re-sent intent carries no extras from the original.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            AppSettingsPrefs.setScreenOn(context, true);
        }
    }
}
