/*
 * Activity that logs the intent it was started with through the comm logger and finishes at once,
 * showing nothing.
 */
package com.zenlavex.homemate.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenlavex.homemate.util.AppLogger;

/**
 * 微信回调入口。微信SDK在本工程中只是替身，不会回调结果，收到即关闭
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.getCommLogger().info("WeChat callback:" + getIntent());
        finish();
    }
}
