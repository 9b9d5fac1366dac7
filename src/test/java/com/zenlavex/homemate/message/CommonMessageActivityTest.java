/*
 * Drives the signed-in main screen by taps. The home page's message icon and the security tab's
 * record icon each open a message list, and the test checks that list for message texts and
 * labels. The shown helper waits for texts that appear only after the screen has opened. The
 * category labels and the sensor name are then looked up without waiting, once a message is
 * already visible.
 */
package com.zenlavex.homemate.message;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenlavex.homemate.user.ScreenTaps.next;
import static com.zenlavex.homemate.user.ScreenTaps.showTab;
import static com.zenlavex.homemate.user.ScreenTaps.signedInMain;
import static com.zenlavex.homemate.user.ScreenTaps.withText;

/**
 * The family's messages that the home server holds: the home page's message icon lists them by
 * category, the security tab's record icon lists the security alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonMessageActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * Waits with StandInLogin.passUntil until a view carrying the text exists, then looks it up
     * again to return it.
     */
    private static View shown(Activity screen, String text) {
        StandInLogin.passUntil(() -> withText(screen, text) != null);
        return withText(screen, text);
    }

    @Test
    public void homePageMessagesListTheFamilysMessagesByCategory() throws Exception {
        MainActivity main = signedInMain();
        main.findViewById(R.id.messageImageView).performClick();
        // next() gives the controller of the screen the click just started, and get() returns that
        // activity.
        Activity messages = next().get();
        assertNotNull(shown(messages, "Ceiling light switched on"));
        assertNotNull(shown(messages, "Door opened while armed"));
        // No wait is needed for the labels: by this point the two messages above are already on
        // the screen.
        assertNotNull(withText(messages, messages.getString(R.string.message_type_alarm)));
        assertNotNull(withText(messages, messages.getString(R.string.message_type_device_state)));
    }

    @Test
    public void securityMessagesListTheFamilysAlarms() throws Exception {
        MainActivity main = signedInMain();
        // The record icon is in the security fragment's layout, so that tab must be shown before
        // findViewById can reach the icon.
        showTab(main, SecurityFragment.class);
        main.findViewById(R.id.security_record_iv).performClick();
        Activity messages = next().get();
        assertNotNull(shown(messages, "Door opened while armed"));
        assertNotNull(withText(messages, "Door sensor (Living room)"));
    }
}
