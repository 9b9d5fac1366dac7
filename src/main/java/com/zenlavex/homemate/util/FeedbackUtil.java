/*
 * Vibrates for 30 ms as touch feedback. Does nothing for a null context or a device without a
 * vibrator.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 触感反馈：短振动
 */
public class FeedbackUtil {
    private static final long HAPTIC_MILLIS = 30;

    public static void performHaptic(Context context) {
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(HAPTIC_MILLIS);
        }
    }
}
