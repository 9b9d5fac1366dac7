package com.zenlavex.homemate.smartscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import java.awt.Font;
import java.awt.font.FontRenderContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Scenes tab by taps. */
@RunWith(RobolectricTestRunner.class)
public class SmartSceneFragmentTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /** The family's scenes are listed without the empty tips, and the tab's add opens the scene editor. */
    @Test
    public void scenesAreListedWithoutTheEmptyTipsAndAddOpensTheEditor() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            ScreenTaps.showTab(main.get(), SmartSceneFragment.class);
            View tab = main.get().getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()).getView();
            StandInLogin.passUntil(() -> {
                ScreenTaps.layout(main.get());
                return ScreenTaps.withText(main.get(), "Reading") != null;
            });
            assertNotNull(ScreenTaps.withText(main.get(), "Home"));
            assertFalse(tab.findViewById(R.id.empty_scene_tip_01).isShown());
            assertFalse(tab.findViewById(R.id.empty_scene_tip_02).isShown());

            ScreenTaps.tap(tab.findViewById(R.id.add_iv));
            Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(IntelligentSceneManagerActivity.class.getName(), editor.getComponent().getClassName());
        } finally {
            main.pause().stop().destroy();
        }
    }

    /** A scene tile swiped left shows Edit and Timer whole; Timer opens the scene's timers. */
    @Test
    public void aSwipedSceneTileShowsEditAndTimerWhole() throws Exception {
        MainActivity main = ScreenTaps.signedInMain();
        ScreenTaps.showTab(main, SmartSceneFragment.class);
        View list = main.getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()).getView().findViewById(R.id.recycler_view);
        StandInLogin.passUntil(() -> ScreenTaps.withText(main, "Reading") != null);
        View reading = ScreenTaps.withText(main, "Reading");
        while (reading.getParent() != list) {
            reading = (View) reading.getParent();
        }
        // A finger drags the tile from its middle to the left.
        float y = reading.getY() + reading.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int step = 1; step <= 8; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 50, MotionEvent.ACTION_MOVE, 300 - 30 * step, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 500, MotionEvent.ACTION_UP, 60, y, 0));
        StandInLogin.pass(500);
        View timer = null;
        for (String word : new String[] {"Edit", "Timer"}) {
            TextView text = (TextView) ScreenTaps.withText(reading, word);
            timer = (View) text.getParent();
            int[] at = new int[2];
            timer.getLocationInWindow(at);
            assertTrue(word + " shown", timer.isShown() && timer.getHeight() > 0 && at[0] >= 0 && at[0] + timer.getWidth() <= 480);
            // Robolectric's paint counts 1 px a letter: the word is measured in a sans-serif font at the item's text size.
            double needs = new Font(Font.SANS_SERIF, Font.PLAIN, 1).deriveFont(text.getTextSize()).getStringBounds(word, new FontRenderContext(null, true, true)).getWidth();
            assertTrue(word + " " + timer.getWidth() + " px, needs " + needs, timer.getWidth() >= needs);
        }
        ScreenTaps.tap(timer);
        Activity timers = ScreenTaps.next().get();
        assertEquals(DeviceTimingListActivity.class, timers.getClass());
        assertNotNull("the scene's name as title", ScreenTaps.withText(timers, "Reading"));
    }
}
