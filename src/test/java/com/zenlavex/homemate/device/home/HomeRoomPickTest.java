/*
 * Signs in, waits for the home title to read "Whole home", and taps the room selector, which
 * starts SelectRoomActivity for a result. In the picker it taps the Kitchen row. Robolectric does
 * not route results back on its own, so the test hands the picker's result code and intent to the
 * main activity. It then checks that the title and the pager follow. Screens opened through
 * ScreenTaps.opened are collected and destroyed in reverse order at the end.
 */
package com.zenlavex.homemate.device.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.roomfloor.select.SelectRoomActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The home page's room title opens the room picker; the room picked there is the page shown. */
@RunWith(RobolectricTestRunner.class)
public class HomeRoomPickTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void aRoomPickedFromTheHomeTitleIsShown() throws Exception {
        // Filled by ScreenTaps.opened, so the finally block can close every screen the test
        // opened.
        List<ActivityController<?>> screens = new ArrayList<>();
        try {
            MainActivity main = ScreenTaps.signedInMain();
            TextView title = main.findViewById(R.id.roomTextView);
            ViewPager rooms = main.findViewById(R.id.devicesViewPager);
            // The home page has loaded once the title reads "Whole home".
            StandInLogin.passUntil(() -> "Whole home".equals(title.getText().toString()));

            ScreenTaps.tap(main.findViewById(R.id.selectRoomLayout));
            // Peeked, not consumed; its intent is needed later to deliver the picker's result.
            ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
            assertNotNull("the picker was started for its result", started);
            SelectRoomActivity picker = ScreenTaps.opened(SelectRoomActivity.class, screens).get();
            StandInLogin.passUntil(() -> ScreenTaps.withText(picker, "Kitchen") != null);
            View kitchen = ScreenTaps.withText(picker, "Kitchen");
            // Climbs from the text to the RecyclerView's direct child, the row that takes the
            // click.
            while (!(kitchen.getParent() instanceof RecyclerView)) {
                kitchen = (View) kitchen.getParent();
            }
            ScreenTaps.tap(kitchen);
            // The picker finishes itself once a room is picked.
            assertTrue(picker.isFinishing());
            // Passes the picker's result code and intent to the main activity by hand.
            shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            StandInLogin.passUntil(() -> "Kitchen".equals(title.getText().toString()));

            assertEquals("Kitchen", title.getText().toString());
            // The test expects Kitchen at pager index 3, given the room order the sign-in loads.
            assertEquals(3, rooms.getCurrentItem());
        } finally {
            // Closes the screens in reverse order of opening.
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
        }
    }
}
