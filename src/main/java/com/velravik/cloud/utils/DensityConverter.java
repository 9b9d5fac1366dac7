/*
 * Converts dp to pixels with the display density, and reads the screen size in pixels from an
 * Activity's default display.
 */
package com.velravik.cloud.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * dp与px的换算, 屏幕尺寸
 */
public class DensityConverter {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 1.5 is 15px, and
        // 3dp at 1.5 is 4.5, which becomes 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * @return 屏幕宽(x)和高(y), 单位px
     */
    public static Point getDisplayWidthAndHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
