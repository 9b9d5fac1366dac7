/*
 * Holds one shared instance that hides the system navigation bar for a page and resizes a bar view
 * on it, then undoes both in reset. The first hide after construction or after reset saves the
 * decor view's UI flags and the bar's original height. Later hides reuse those saved values, so
 * hiding twice still restores the true original. The activity and bar are held weakly, so a closed
 * page is not kept alive, and reset simply skips it.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * 虚拟按键栏：是否显示、在智能场景页隐藏它并把页面底部的默认栏调到给定高度，切换标签时恢复
 */
public class NavBarManager {
    private static NavBarManager instance;

    private WeakReference<Activity> activityRef;
    private WeakReference<View> barRef;
    private int barHeight;
    private int systemUiVisibility;

    public static synchronized NavBarManager getInstance() {
        if (instance == null) {
            instance = new NavBarManager();
        }
        return instance;
    }

    /**
     * 屏幕实际高度（宽度）大于可用高度（宽度）时有虚拟按键栏
     */
    public boolean isNavigationBarShown(Activity activity) {
        if (activity == null) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        Point size = new Point();
        display.getRealSize(realSize);
        display.getSize(size);
        // Compares the full display size with the size left to apps. For example, real 1080x2340
        // against usable 1080x2210 reports a bar.
        return realSize.y > size.y || realSize.x > size.x;
    }

    public void hideNavigationBar(Activity activity, View defaultBar, int height) {
        if (activity == null || defaultBar == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (barRef == null) {
            systemUiVisibility = decorView.getSystemUiVisibility();
            // Without layout params, the saved height falls back to WRAP_CONTENT and the new
            // height is not applied.
            barHeight = defaultBar.getLayoutParams() != null ? defaultBar.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        activityRef = new WeakReference<>(activity);
        barRef = new WeakReference<>(defaultBar);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        ViewGroup.LayoutParams params = defaultBar.getLayoutParams();
        if (params != null) {
            params.height = height;
            defaultBar.setLayoutParams(params);
        }
    }

    /**
     * 恢复隐藏前的按键栏和默认栏高度
     */
    public void reset() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        View bar = barRef != null ? barRef.get() : null;
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
        if (bar != null && bar.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = bar.getLayoutParams();
            params.height = barHeight;
            bar.setLayoutParams(params);
        }
        // Clearing both references makes the next hide capture fresh originals.
        activityRef = null;
        barRef = null;
    }
}
