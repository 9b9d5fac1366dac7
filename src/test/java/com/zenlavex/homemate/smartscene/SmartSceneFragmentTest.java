/*
 * Drives the Scenes tab of the signed-in main screen with Robolectric taps. The first test checks
 * that the family's scenes replace the empty tips and that add starts the scene editor. The second
 * swipes a scene tile, checks that its Edit and Timer items are fully visible and wide enough for
 * their words, and opens the scene's timer list. Both tests wait on the main looper until
 * "Reading" shows, because the scene list fills only after the tab is shown.
 */
package com.zenlavex.homemate.smartscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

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
        // Sign-in must return a non-null result before MainActivity is built, so the main screen
        // starts with the account's data already loaded.
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            ScreenTaps.showTab(main.get(), SmartSceneFragment.class);
            // The lookup relies on the fragment being added with its class name as its tag.
            View tab = main.get().getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()).getView();
            // Each pass lays the activity out again, because RecyclerView rows appear only after a
            // layout pass and a check without layout would never succeed.
            StandInLogin.passUntil(() -> {
                ScreenTaps.layout(main.get());
                return ScreenTaps.withText(main.get(), "Reading") != null;
            });
            assertNotNull(ScreenTaps.withText(main.get(), "Home"));
            // isShown is false when the view or any ancestor is not visible, so both tips must be
            // hidden once scenes are listed.
            assertFalse(tab.findViewById(R.id.empty_scene_tip_01).isShown());
            assertFalse(tab.findViewById(R.id.empty_scene_tip_02).isShown());

            ScreenTaps.tap(tab.findViewById(R.id.add_iv));
            // Only the intent fired by add is checked here. The editor activity itself is never
            // built.
            Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(IntelligentSceneManagerActivity.class.getName(), editor.getComponent().getClassName());
        } finally {
            // Done in finally so the activity is taken through pause, stop and destroy even after
            // a failed assertion.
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
        View reading = ScreenTaps.rowOf(list, ScreenTaps.withText(main, "Reading"));
        // A finger drags the tile from its middle to the left.
        ScreenTaps.stroke(list, reading.getY() + reading.getHeight() / 2f, 300, 60);
        // Half a second is let pass so the swipe menu has finished opening before its items are
        // measured.
        StandInLogin.pass(500);
        View timer = null;
        // When the loop ends, timer holds the Timer item's parent, which is the view tapped next.
        for (String word : new String[] {"Edit", "Timer"}) {
            TextView text = (TextView) ScreenTaps.withText(reading, word);
            timer = (View) text.getParent();
            int x = ScreenTaps.x(timer);
            // The item must be shown, have a height, and lie wholly between x 0 and x 480.
            assertTrue(word + " shown", timer.isShown() && timer.getHeight() > 0 && x >= 0 && x + timer.getWidth() <= 480);
            float needs = ScreenTaps.wholeWordWidth(text);
            // wholeWordWidth is the width the label needs. An item narrower than that value fails
            // the test.
            assertTrue(word + " " + timer.getWidth() + " px, needs " + needs, timer.getWidth() >= needs);
        }
        ScreenTaps.tap(timer);
        // The activity started by the tap must be the timer list, and it must show the scene's
        // name "Reading".
        Activity timers = ScreenTaps.next().get();
        assertEquals(DeviceTimingListActivity.class, timers.getClass());
        assertNotNull("the scene's name as title", ScreenTaps.withText(timers, "Reading"));
    }
}
