/*
 * Thin wrappers that hide or show the soft keyboard through SoftInputUtil and check for repeated
 * clicks through DebounceUtil.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 软键盘和防重复点击。
 */
public class ActivityUtil {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When no view has focus, the window's decor view is used, so there is still a view to
        // hide the keyboard from.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        SoftInputUtil.hideSoftInput(view);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity, View view) {
        SoftInputUtil.hideSoftInput(view);
    }

    public static void showKeyboard(Context context, View view) {
        // Focus is requested first because the soft keyboard attaches to the focused view.
        view.requestFocus();
        SoftInputUtil.showSoftInput(view);
    }

    public static boolean isFastClick() {
        return DebounceUtil.isFastClick();
    }
}
