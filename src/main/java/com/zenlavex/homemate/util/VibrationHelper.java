/*
 * Vibrates once for 200 ms, and only on devices that have a vibrator.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 摇一摇等操作的振动反馈。
 */
public class VibrationHelper {

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A missing vibrator service or a device without a vibrator is skipped without error.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }
}
