/*
 * Every overload ends in start(Context, Intent), which calls startService and logs any exception
 * instead of throwing it. The startService methods are aliases of start, and the Class forms build
 * an explicit Intent for the service.
 */
package com.zenlavex.homemate.service;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.util.AppLogger;

/**
 * 启动后台服务；应用在后台时系统可能不允许启动服务，失败只记日志。
 */
public class ServiceStarter {

    public static void start(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    public static void start(Context context, Class<?> serviceClass) {
        start(context, new Intent(context, serviceClass));
    }

    public static void startService(Context context, Intent intent) {
        start(context, intent);
    }

    public static void startService(Context context, Class<?> serviceClass) {
        start(context, serviceClass);
    }
}
