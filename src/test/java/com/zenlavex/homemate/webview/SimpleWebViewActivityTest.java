/*
 * Checks that SimpleWebViewActivity shows the title returned by initWebView in its navigation bar,
 * using a subclass whose initWebView returns FAQ.
 */
package com.zenlavex.homemate.webview;

import static org.junit.Assert.assertEquals;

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
            return "FAQ";
        }
    }

    @Test
    public void pageOpensWithItsTitleInTheNavigationBar() {
        ActivityController<TitledWebViewActivity> controller = Robolectric.buildActivity(TitledWebViewActivity.class);
        TitledWebViewActivity activity = controller.get();
        // The theme is applied to the built but not yet created activity, because setup runs
        // onCreate and the layout must inflate under it.
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        NavigationBar bar = activity.findViewById(R.id.navigationBar);
        assertEquals("FAQ", bar.getTitleTextView().getText().toString());
    }
}
