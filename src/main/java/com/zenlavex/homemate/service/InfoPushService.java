/*
 * A long-running service that subscribes itself to InfoPushManager when it is created. It forwards
 * each pushed message, after a debug log, to InfoPushNotifier.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.callback.InfoPushCallback;
import com.zenlavex.homemate.model.push.InfoPushManager;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.InfoPushNotifier;
import com.zenlavex.homemate.util.AppLogger;

/**
 * 推送消息服务：接收服务器推送的消息（InfoPushManager处理后）并发出通知。
 */
public class InfoPushService extends Service implements InfoPushCallback {

    @Override
    public void onCreate() {
        super.onCreate();
        InfoPushManager.getInstance(getApplicationContext()).registerListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // which may then be null, is never read.
        return START_STICKY;
    }

    @Override
    public void onInfoPush(InfoPushMsg infoPushMsg) {
        AppLogger.getCommLogger().debug("onInfoPush()-infoPushMsg:" + infoPushMsg);
        InfoPushNotifier.getInstance(getApplicationContext()).dispatchInfoPush(infoPushMsg);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients can only start this service.
        return null;
    }
}
