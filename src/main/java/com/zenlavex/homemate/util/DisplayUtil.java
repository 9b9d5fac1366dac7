/*
 * Converts between dp, sp and pixels using the context's display metrics, and reads screen, status
 * bar and action bar sizes. It also has helpers for replacing a color's alpha and measuring a
 * view. Nothing is cached; each call reads the metrics of the context it is given.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

/**
 * 尺寸换算和屏幕信息。
 */
public class DisplayUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform has no such dimen, so 0 is returned.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 主题里actionBarSize的高度
     */
    public static int getActionButtonMinHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        // 0 when the theme does not define actionBarSize.
        return 0;
    }

    /**
     * 替换颜色的透明度（0-255）
     */
    public static int setColorAlpha(int color, int alpha) {
        // Only the alpha channel changes: 0xFF336699 with alpha 128 becomes 0x80336699.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 测量view的宽高，返回{宽, 高}
     */
    public static int[] measureView(View view) {
        // UNSPECIFIED lets the view report the size it wants, even before it has been laid out.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
