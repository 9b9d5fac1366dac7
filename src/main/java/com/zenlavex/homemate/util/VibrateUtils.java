/*
 * Forwards to VibrationHelper for one short vibration.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

public class VibrateUtils {

    public static void vibrate(Context context) {
        VibrationHelper.vibrate(context);
    }
}
