/*
 * Gives activities that extend it a translucent status bar with a SystemBarTintManager. This
 * happens only on API levels above JELLY_BEAN_MR2.
 */
package com.zenlavex.homemate.common;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 状态栏和导航栏着色是Android 4.4以后开始出现的功能
 */

public class BaseStatusBarActivity extends BaseActivity {

    /**
     * Stays null on API 18 and below, because onCreate only assigns it inside the version check,
     * so subclasses must check for null before setting a tint.
     */
    public SystemBarTintManager statusBarTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) { //19==Build.VERSION_CODES.KITKAT
            // The window flags are set before the SystemBarTintManager is built, because its
            // constructor reads the window's translucent flags to decide which tint views to add.
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Clear translucent navigation bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Create statusBarTintManager
            statusBarTintManager = new SystemBarTintManager(this);
            // Enable statusBarTintManager status bar
            statusBarTintManager.setStatusBarTintEnabled(true);
            // Enable statusBarTintManager navigation bar
            statusBarTintManager.setNavigationBarTintEnabled(true);
        }
    }
}
