/*
 * A web screen that opens a shop index page chosen by the model of the Device passed under the
 * "device" extra. The navigation bar title starts blank and then follows the loaded page's title.
 * The bar's back button and the back key walk back through web history first, and leave the screen
 * only when there is none.
 */
package com.zenlavex.homemate.device.water;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

public class PinkeMallActivity extends SimpleWebViewActivity {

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
        // This branch uses the same model check that the settings fragment uses to choose the mall
        // row's label.
        if (DeviceTypeChecker.isModel847dDevice(device)) {
            url = "http://shop.example/mall/index-1182.html";
        } else {
            url = "http://shop.example/mall/index-39.html?wid=39";
        }
        return url;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        navigationBar.setCenterTitleText(title);
    }

    @Override
    public void onBarLeftClick(View view) {
        // Goes back one page if possible, otherwise finishes.
        boolean canGoBack = canGoBack();
        if (canGoBack) {
            goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the activity from closing while web history remains.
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
