/*
 * A web page screen shared by other screens: it reads a title and URL from the "webTitle" and
 * "webURL" intent extras and gives them to SimpleWebViewActivity through initWebView and getUrl.
 * configWebSettings picks the cache mode from the network state at the moment the settings are
 * applied.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.zenlavex.homemate.util.NetworkConnectionUtils;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

public class AppWebViewActivity extends SimpleWebViewActivity {
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras are null when the caller leaves them out.
        title = intent.getStringExtra("webTitle");
        url = intent.getStringExtra("webURL");
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String initWebView() {
        return title;
    }

    @Override
    protected boolean isJavaScriptEnabled() {
        return false;
    }

    @Override
    protected void configWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        // Connectivity is read once, when the settings are configured, so a later change in the
        // network does not switch the cache mode.
        if (NetworkConnectionUtils.isAnyNetworkConnected(mContext)) {
            // 有网络时不使用缓存.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            // 无网络时优先使用缓存.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 启用 application caches API.
        webSettings.setAppCacheEnabled(true);

        // 使 local storage API 可用.
        webSettings.setDomStorageEnabled(true);

    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }
}
