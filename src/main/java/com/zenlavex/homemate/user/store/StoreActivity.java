/*
 * Opens the store page in a web view. The URL comes from a serialized "adInfo" extra when present,
 * otherwise from the "webURL" string extra, which may itself be absent and give null.
 */
package com.zenlavex.homemate.user.store;

import com.zenlavex.homemate.common.advert.ADInfo;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;
import com.zenlavex.yidongtwo.R;

/**
 * 商城：打开广告的链接或传入的webURL
 */
public class StoreActivity extends SimpleWebViewActivity {

    @Override
    public String getUrl() {
        ADInfo adInfo = (ADInfo) getIntent().getSerializableExtra("adInfo");
        if (adInfo != null) {
            return adInfo.getUrl();
        }
        return getIntent().getStringExtra("webURL");
    }

    @Override
    public String initWebView() {
        return getString(R.string.store);
    }
}
