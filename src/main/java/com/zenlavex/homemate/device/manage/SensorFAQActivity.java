/*
 * Shows a sensor FAQ web page chosen from the device model passed in the launching intent and from
 * the current app language. onCreate lets the base web view activity set up first, then reads the
 * "device" extra and picks the page address. getUrl hands that address to the base class. The
 * address stays null until updateTitle has run, and it also stays null when no device was passed
 * or the model matches none of the listed ones.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

/**
 * 按设备型号显示传感器常见问题网页
 */
public class SensorFAQActivity extends SimpleWebViewActivity {
    /**
     * Set only by updateTitle, and left null when there is no device or the model is not one of
     * the six handled in each language branch.
     */
    private String url;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns null when the intent carries no "device" extra. A different Serializable type
        // stored under that key would fail this cast with a ClassCastException.
        device = (Device) getIntent().getSerializableExtra("device");
        // Despite its name, this call only chooses the page address; it sets no title.
        updateTitle();
    }

    @Override
    public String getUrl() {
        // Null when no page was matched, for example before updateTitle has run or for an unlisted
        // model.
        return url;
    }

    /**
     * 根据设备型号和当前语言选择网页地址
     */
    private void updateTitle() {
        // Without a device no branch runs and the address stays null.
        if (device != null) {
            // isCnLanguage is tested before isZhLanguage, so if both report true the _cn pages are
            // used.
            if (LanguageUtil.isCnLanguage()) {
                // A Java switch on a String throws NullPointerException if getModel returns null.
                // Each language branch maps the same six model ids to pages that differ only in
                // the language suffix, and an unmatched id leaves the address unchanged.
                switch (device.getModel()) {
                    case "1ccaa94c49a84abaa9e38687913947ba" :
                        url = "http://sensor-faq.example/co_cn.html";
                        break;
                    case "d0e857bfd54f4a12816295db3945a421" :
                        url = "http://sensor-faq.example/gas_cn.html";
                        break;
                    case "987b1869e4944218aa0034750d4ac585" :
                        url = "http://sensor-faq.example/button_cn.html";
                        break;
                    case "b467083cfc864f5e826459e5d8ea6079" :
                        url = "http://sensor-faq.example/temp_hum_cn.html";
                        break;
                    case "b5db59bfd81e4f1f95dc57fdbba17931" :
                        url = "http://sensor-faq.example/smoke_cn.html";
                        break;
                    case "2f077707a13f4120846e0775df7e2efe" :
                        url = "http://sensor-faq.example/water_cn.html";
                        break;
                }
            } else if (LanguageUtil.isZhLanguage()) {
                switch (device.getModel()) {
                    case "1ccaa94c49a84abaa9e38687913947ba" :
                        url = "http://sensor-faq.example/co_zh.html";
                        break;
                    case "d0e857bfd54f4a12816295db3945a421" :
                        url = "http://sensor-faq.example/gas_zh.html";
                        break;
                    case "987b1869e4944218aa0034750d4ac585" :
                        url = "http://sensor-faq.example/button_zh.html";
                        break;
                    case "b467083cfc864f5e826459e5d8ea6079" :
                        url = "http://sensor-faq.example/temp_hum_zh.html";
                        break;
                    case "b5db59bfd81e4f1f95dc57fdbba17931" :
                        url = "http://sensor-faq.example/smoke_zh.html";
                        break;
                    case "2f077707a13f4120846e0775df7e2efe" :
                        url = "http://sensor-faq.example/water_zh.html";
                        break;
                }
            } else {
                // Every language that is neither the cn nor the zh case gets the _en pages.
                switch (device.getModel()) {
                    case "1ccaa94c49a84abaa9e38687913947ba" :
                        url = "http://sensor-faq.example/co_en.html";
                        break;
                    case "d0e857bfd54f4a12816295db3945a421" :
                        url = "http://sensor-faq.example/gas_en.html";
                        break;
                    case "987b1869e4944218aa0034750d4ac585" :
                        url = "http://sensor-faq.example/button_en.html";
                        break;
                    case "b467083cfc864f5e826459e5d8ea6079" :
                        url = "http://sensor-faq.example/temp_hum_en.html";
                        break;
                    case "b5db59bfd81e4f1f95dc57fdbba17931" :
                        url = "http://sensor-faq.example/smoke_en.html";
                        break;
                    case "2f077707a13f4120846e0775df7e2efe" :
                        url = "http://sensor-faq.example/water_en.html";
                        break;
                }
            }
        }
    }

}
