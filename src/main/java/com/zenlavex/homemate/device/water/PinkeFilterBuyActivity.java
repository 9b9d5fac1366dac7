/*
 * A web screen that shows a product detail page, choosing between two fixed shop URLs by whether
 * the Device passed under the "device" extra matches the model checked in DeviceTypeChecker. The
 * navigation bar title starts blank and is replaced by each page's title. Both the bar's back
 * button and the hardware back key step back through web history before leaving the screen.
 */
package com.zenlavex.homemate.device.water;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

public class PinkeFilterBuyActivity extends SimpleWebViewActivity {

    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        navigationBar.setCenterTitleText("");
    }

    @Override
    public String getUrl() {
        String url = "";
        // The model check picks the product page; any other device, including one for which the
        // check fails, gets the second URL.
        if (DeviceTypeChecker.isModel847dDevice(device)) {
            url = "http://shop.example/mall/detail/3424.html?wid=1182&productid=3424";
        } else {
            url = "http://shop.example/mall/detail/4395.html?wid=39&productid=4395";
        }
        return url;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        navigationBar.setCenterTitleText(title);
    }

    @Override
    public void onBarLeftClick(View view) {
        // With no web history left, the bar button closes the activity.
        boolean canGoBack = canGoBack();
        if (canGoBack) {
            goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when there is a page to go back to; otherwise the default
        // handling applies, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            boolean canGoBack = canGoBack();
            if (canGoBack) {
                goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
