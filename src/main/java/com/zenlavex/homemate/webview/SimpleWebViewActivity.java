/*
 * Shows a web page in a layout with a navigation bar, taking the page address from getUrl and the
 * bar title from initWebView; both are empty here for subclasses to override.
 */
package com.zenlavex.homemate.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 一个简单的webView 程序
 */

public class SimpleWebViewActivity extends BaseWebViewActivity {

    private RelativeLayout webLayout;
    protected NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_faq);
        navigationBar = findViewById(R.id.navigationBar);
        webLayout = findViewById(R.id.webViewLayout);
    }

    @Override
    protected void onResume() {
        // super.onResume builds the controller on the first resume, so it must run before loadUrl;
        // the title and page are refreshed on every resume.
        super.onResume();
        updateTitle();
        loadUrl(getUrl());
    }

    /**
     * 更新actionBar 上的title，从 initWebView 中获取
     */
    private void updateTitle() {
        // An empty title leaves the navigation bar text unchanged.
        if (!TextUtils.isEmpty(initWebView())) navigationBar.setCenterTitleText(initWebView());
    }

    /**
     * url 在子类覆写
     */
    public String getUrl() {
        return "";
    }

    /**
     * desc 在子类覆写
     */
    public String initWebView() {
        // This public method is separate from the base class's private initWebView and only
        // supplies the title text.
        return "";
    }


    @Override
    public ViewGroup getWebContainer() {
        return webLayout;
    }
}
