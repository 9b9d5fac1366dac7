/*
 * Shows the formaldehyde auto-purify mode introduction in one of two forms, chosen on every
 * resume. A non-Chinese locale shows the static content layout, and a Chinese locale shows the web
 * container and loads the page into it. getWebContainer hands that container to
 * BaseWebViewActivity.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.webview.BaseWebViewActivity;
import com.zenlavex.yidongtwo.R;

/**
 * 甲醛自动净化模式介绍页面
 */

public class FormalinFixActivity extends BaseWebViewActivity {

    private LinearLayout contentLayout;
    private RelativeLayout webViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formalin_fix_release);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        webViewLayout = (RelativeLayout) findViewById(R.id.webViewLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //显示哪个页面
        if (!LanguageUtil.isChinese()) {
            contentLayout.setVisibility(View.VISIBLE);
            webViewLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
            loadUrl("http://app.example/about/formaldehyde.html");
        }
    }

    /**
     * Returns the layout that the web view goes into, the same one shown in the Chinese branch.
     */
    @Override
    public ViewGroup getWebContainer() {
        return webViewLayout;
    }

}
