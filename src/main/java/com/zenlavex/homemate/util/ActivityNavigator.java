/*
 * Small helpers that build intents and start activities from a context; device pages receive their
 * Device under the "device" extra.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;

/**
 * 启动页面的辅助类；设备页面通过extra "device"拿到设备。
 */
public class ActivityNavigator {

    public static void start(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void startActivityFromSource(Context context, Class<?> cls) {
        start(context, cls);
    }

    public static void startActivityWithIntent(Context context, Class<?> cls, Intent intent) {
        // Changes the caller's intent in place: its extras stay, and its target becomes cls.
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    public static void startIntentAndFinish(Activity activity, Class<?> cls, Intent intent) {
        // Starts the new page first, then asks the current activity to finish.
        startActivityWithIntent(activity, cls, intent);
        activity.finish();
    }

    public static void startIntentForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startDeviceActivity(Context context, Class<?> cls, Device device) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    /**
     * 先回到主页面，再打开设备页面（返回时回到主页面）
     */
    public static void startDeviceActivityAfterMain(Context context, Class<?> cls, Device device) {
        // startActivities opens both intents in order, so the device page sits on top of
        // MainActivity. CLEAR_TOP makes an existing MainActivity instance the base by removing the
        // activities above it.
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent intent = new Intent(context, cls);
        intent.putExtra("device", device);
        context.startActivities(new Intent[]{mainIntent, intent});
    }
}
