/*
 * Web page screen for FAQ or manual content; it picks its URL and title from the Device in the
 * "device" intent extra. Type 101 gets the manual title and one of two shop pages, chosen by
 * DeviceTypeChecker's model check. Any other type, or no device, gets the FAQ page for simplified
 * Chinese, for traditional Chinese or, otherwise, English.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;
import com.zenlavex.yidongtwo.R;

public class DeviceFAQActivity extends SimpleWebViewActivity {
    String url;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
    }

    /**
     * The result is built in the url field, which setUrlByLanguage also writes, so each call
     * overwrites the last value.
     */
    @Override
    public String getUrl() {
        if (device != null) {
            switch (device.getDeviceType()) {
                case 101:
                    if (DeviceTypeChecker.isModel847dDevice(device)) {
                        url = "http://shop.example/mall/h5page?id=262";
                    } else {
                        url = "http://shop.example/mall/h5page/895.html?id=895&dealerid=0&tip=0";
                    }
                    break;
                default:
                    setUrlByLanguage();
            }
        } else {
            setUrlByLanguage();
        }
        return url;
    }

    @Override
    public String initWebView() {
        String toolBarTitle = getString(R.string.faq_coco);
        if (device != null) {
            switch (device.getDeviceType()) {
                case 101:
                    toolBarTitle = getString(R.string.all_manual);
                    break;
                default:
                    break;
            }
        }
        return toolBarTitle;
    }

    private void setUrlByLanguage() {
        if (LanguageUtil.isSimplifiedChinese()) {
            url = "http://www.vendor.example/software/COCOFAQ_CN.html";
        } else if (LanguageUtil.isTraditionalChinese()) {
            url = "http://www.vendor.example/software/COCOFAQ_ZH.html";
        } else {
            url = "http://www.vendor.example/software/COCOFAQ_EN.html";
        }
    }

    /**
     * Asks the base web view to use a wide viewport.
     */
    @Override
    public boolean isUseWideViewPort() {
        return true;
    }
}
