/*
 * Runs subclasses of SimpleWebViewActivity under Robolectric and checks two things. The string
 * that initWebView returns shows as the navigation bar's title. The settings that
 * configWebSettings applies reach the page's WebView, with JavaScript enabled.
 */
package com.zenlavex.homemate.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SimpleWebViewActivityTest {

    public static class TitledWebViewActivity extends SimpleWebViewActivity {
        @Override
        public String initWebView() {
            // The first test expects this string as the bar's title text.
            return "FAQ";
        }
    }

    public static class LargeTextWebViewActivity extends SimpleWebViewActivity {
        @Override
        protected void configWebSettings(WebSettings settings) {
            // 150 differs from the WebView default of 100, so the assertion shows that this
            // override reached the page.
            settings.setTextZoom(150);
        }
    }

    @Test
    public void pageOpensWithItsTitleInTheNavigationBar() {
        ActivityController<TitledWebViewActivity> controller = Robolectric.buildActivity(TitledWebViewActivity.class);
        TitledWebViewActivity activity = controller.get();
        // The theme is set on the built activity before setup creates it, so it is in place when
        // the layout inflates.
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        NavigationBar bar = activity.findViewById(R.id.navigationBar);
        assertEquals("FAQ", bar.getTitleTextView().getText().toString());
    }

    @Test
    public void pageWithJavaScriptOnTakesTheSettingsOfItsScreen() {
        ActivityController<LargeTextWebViewActivity> controller = Robolectric.buildActivity(LargeTextWebViewActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        // The page is read as the first child of the webViewLayout container, so this relies on
        // the WebView sitting at index 0.
        WebView page = (WebView) ((ViewGroup) controller.get().findViewById(R.id.webViewLayout)).getChildAt(0);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertEquals(150, page.getSettings().getTextZoom());
    }
}
