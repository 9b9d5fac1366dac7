package com.zenlavex.homemate.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the main screen after the demo account's sign-in, the screens that taps start
 * (launched as the system would, laid out as on a 480x800 phone) and the views by their text.
 */
public final class ScreenTaps {

    private ScreenTaps() {
    }

    /** Signs the demo account in through the login screen; the main screen it then opens. */
    public static MainActivity signedInMain() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows the main screen's bottom tab of the fragment (what the tab's tap calls), laid out. */
    public static void showTab(Activity main, Class<?> fragment) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(fragment.getName());
        StandInLogin.pass(500);
        layout(main);
    }

    /** Launches the screen that the last tap started. */
    public static ActivityController<? extends Activity> next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        layout(screen.get());
        return screen;
    }

    /** Lays the screen out; a list binds its rows only then. */
    public static void layout(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** The shown view with the text in the screen, laid out anew, or null. */
    public static View withText(Activity screen, String text) {
        layout(screen);
        return withText(screen.getWindow().getDecorView(), text);
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
