/*
 * On each start, logs a line and asks KeepLiveHelper to make sure ViCenterService is running,
 * passing this class's simple name as the caller.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.core.keeplive.KeepLiveHelper;
import com.zenlavex.homemate.util.AppLogger;

/**
 * 保活服务：登录后由ViCenterService启动，每次启动时确认ViCenterService还在运行（被杀掉时重新启动它）。
 */
public class MoonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.getHmDebugLogger().i("MoonService start.");
        KeepLiveHelper.ensureViCenterService(getApplicationContext(), MoonService.class.getSimpleName());
        // START_STICKY lets the system restart this service, and the restart runs the same check
        // again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
