/*
 * Robolectric tests of the main screen's Personal tab and the screens its rows open. They cover
 * the preset rows for a user without a hub and the demo admin's six rows shown whole at phone
 * size. They also cover the hub's details, the About screen with its feedback page, the message
 * settings and the energy saving reminder, whose picked start time must still show after a second
 * sign-in. Most tests sign the demo account in through StandInLogin, then build each next screen
 * from the intent that Robolectric recorded. Tests that open several screens keep the controllers
 * in a list and destroy them in reverse order in a finally block.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindSettingActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.message.MessageSettingActivity;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * Switches the main screen to the Personal tab, waits for its list and lays the window out
     * 1600 px high, so every menu row is bound; rows are then read by index.
     */
    private static ListView personalMenu(MainActivity main) {
        return (ListView) StandInLogin.personalTab(main).findViewById(R.id.lv_personal);
    }

    @Test
    public void personalTabListsThePresetMenuEntries() throws Exception {
        // A fresh database holds the menu of the preset assets/app_setting.sql.
        FreshDatabase.open(RuntimeEnvironment.getApplication());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The hub entry shows only to a family admin with a hub; this user has none.
        String[] names = {"Family management", "Linkage", "Message settings", "Service", "About"};
        ListView menu = personalMenu(main);
        // The child count must equal the count of names, so no other row is bound.
        assertEquals(names.length, menu.getChildCount());
        for (int i = 0; i < names.length; i++) {
            TextView text = (TextView) menu.getChildAt(i).findViewById(R.id.nameTextView);
            assertEquals(names[i], text.getText().toString());
        }
    }

    /** The demo admin's Personal menu at 480x800: each row's name shows whole (as high as its line). */
    @Test
    public void personalMenuRowsShowTheirNamesWhole() throws Exception {
        MainActivity main = ScreenTaps.signedInMain();
        ListView menu = personalMenu(main);
        // Laid out again at 480x800 after personalMenu's taller layout, so the heights checked are
        // those of a phone-sized window.
        ScreenTaps.layout(main);
        String[] names = {"Family management", "My hub", "Linkage", "Message settings", "Service", "About"};
        assertEquals(names.length, menu.getChildCount());
        for (int i = 0; i < names.length; i++) {
            TextView name = (TextView) menu.getChildAt(i).findViewById(R.id.nameTextView);
            assertEquals(names[i], name.getText().toString());
            // A name counts as whole when it is shown and at least one line high; a clipped row
            // fails with its name in the message.
            assertTrue(names[i] + " shown whole", name.isShown() && name.getHeight() >= name.getLineHeight());
        }
    }

    @Test
    public void myHubShowsTheFamilysHub() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        // The main screen is built anew after the sign-in, not from the sign-in's intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = personalMenu(main);
        TabHost th = main.findViewById(android.R.id.tabhost);
        // The second entry, shown to the family's admin.
        View row = menu.getChildAt(1);
        assertEquals("My hub", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());

        // The click starts the details screen at once; its intent is taken from the main screen's
        // shadow and the screen is built with it.
        row.findViewById(R.id.personalItemLayout).performClick();
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // The four values are the demo hub's, as the sign-in loaded them: name, model, uid and
        // version.
        assertEquals("Demo hub", ((TextView) info.findViewById(R.id.deviceNameTextView)).getText().toString());
        assertEquals("hub1", ((TextView) info.findViewById(R.id.modelTextView)).getText().toString());
        assertEquals("demogateway0001", ((TextView) info.findViewById(R.id.uidTextView)).getText().toString());
        assertEquals("1.0.0", ((TextView) info.findViewById(R.id.versionTextView)).getText().toString());
    }

    /** Personal -> About: the update row and version; Feedback opens the page that the app-info server's settings name. */
    @Test
    public void aboutShowsItsLabelledUpdateRowAndOpensFeedback() throws Exception {
        // Every screen built is added here, so the finally block can destroy them newest first
        // even when an assertion fails.
        List<ActivityController<?>> screens = new ArrayList<>();
        try {
            assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
            // The sign-in asked the app-info server for the app's settings.
            StandInLogin.passUntil(() -> ViHomeApplication.sAppSetting != null);
            screens.add(Robolectric.buildActivity(MainActivity.class).setup());
            ListView menu = personalMenu((MainActivity) screens.get(0).get());
            // About is taken as the last row, whatever the row count.
            View row = menu.getChildAt(menu.getChildCount() - 1);
            assertEquals("About", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());

            ScreenTaps.tap(row.findViewById(R.id.personalItemLayout));
            // opened waits for the start, checks its class and adds the controller to screens.
            AboutActivity about = ScreenTaps.opened(AboutActivity.class, screens).get();
            ScreenTaps.layout(about);
            View update = about.findViewById(R.id.itemView_about_checkUpdate);
            assertEquals("Check for updates", ((TextView) update.findViewById(R.id.leftText)).getText().toString());
            // A height above zero shows that the row takes space once laid out, not only that it
            // exists.
            assertTrue(update.getHeight() > 0);
            // The version history row shows only for another app name.
            assertEquals(View.GONE, about.findViewById(R.id.itemView_about_appVersioInfo).getVisibility());
            // The manifest's version, older than the update service's 2.3.
            assertEquals("V2.2.0", ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());

            ScreenTaps.tap(about.findViewById(R.id.user_feedback));
            UserFeedBackActivity feedback = ScreenTaps.opened(UserFeedBackActivity.class, screens).get();
            // Hidden views are searched too, since the page only has to exist for its URL to be
            // read.
            WebView page = (WebView) ScreenTaps.find(feedback.getWindow().getDecorView(), false, view -> view instanceof WebView);
            // The expected URL is built from the system property that names the app-info server,
            // so it follows whatever address the run sets.
            assertEquals(System.getProperty("homemate.appinfo.server") + "/feedback", shadowOf(page).getLastLoadedUrl());
        } finally {
            // Reverse order: the last screen opened is paused, stopped and destroyed first, and
            // the main screen last.
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
        }
    }

    @Test
    public void messageSettingsShowLabelledRowsAndSwitches() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 3 for the admin, whose row 1 is My hub; in the hubless menu of the first test,
        // index 3 would be Service.
        View row = personalMenu(main).getChildAt(3);
        assertEquals("Message settings", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());

        row.findViewById(R.id.personalItemLayout).performClick();
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Laid out so that the rows' heights are real; views that are not laid out report zero.
        ScreenTaps.layout(settings);

        // The demo family has devices, so the energy saving reminder shows.
        View energy = settings.findViewById(R.id.energyRemindSettingItem);
        assertEquals("Energy saving reminder", ((TextView) energy.findViewById(R.id.leftText)).getText().toString());
        assertTrue(energy.getHeight() > 0);
        // Opened from the menu with its title, the screen shows the sound switch.
        View voice = settings.findViewById(R.id.civ_set_voice);
        assertEquals("Sound", ((TextView) voice.findViewById(R.id.leftText)).getText().toString());
        // The sound row's switch must itself be visible, not only the row.
        assertEquals(View.VISIBLE, voice.findViewById(R.id.rightCheck).getVisibility());
        assertTrue(voice.getHeight() > 0);
    }

    /** Message settings -> Energy saving reminder -> Start time: the time picked (8:30) is kept after the next sign-in. */
    @Test
    public void energySavingReminderKeepsTheStartTimePicked() throws Exception {
        // Collects the screens of both passes through energyReminder: two each of main, message
        // settings and reminder screens, six in all.
        List<ActivityController<?>> screens = new ArrayList<>();
        try {
            EnergySavingRemindSettingActivity reminder = energyReminder(screens);
            ScreenTaps.tap(reminder.findViewById(R.id.timeStartLinearLayout));
            // The tap shows the time picker as a popup window, and the latest popup that the
            // application knows is taken.
            View time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((NumberPicker) time.findViewById(R.id.hourPicker)).setValue(8);
            ((NumberPicker) time.findViewById(R.id.minutePicker)).setValue(30);
            // Confirm hands the picked 8 and 30 back to the reminder screen.
            ScreenTaps.tap(time.findViewById(R.id.confirm_tv));
            // Back saves the reminder, then closes the screen.
            reminder.onBackPressed();
            // Waits, for up to 30 s, until the screen finishes.
            StandInLogin.passUntil(reminder::isFinishing);

            TextView start = energyReminder(screens).findViewById(R.id.timeStartTextView);
            // The expected text comes from the app's own formatter, so the check does not depend
            // on a 12- or 24-hour display.
            assertEquals(TimeFormatUtil.formatTime(RuntimeEnvironment.getApplication(), 8, 30), start.getText().toString());
        } finally {
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
            HomeServer.reload();
        }
    }

    /** Signs in, Personal -> Message settings -> Energy saving reminder: its screen. */
    private static EnergySavingRemindSettingActivity energyReminder(List<ActivityController<?>> screens) throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        // Row 3 of the newest main screen is Message settings for the demo admin; the tap goes to
        // the row's own layout view.
        ScreenTaps.tap(personalMenu((MainActivity) screens.get(screens.size() - 1).get()).getChildAt(3).findViewById(R.id.personalItemLayout));
        // opened waits for each start in turn and records its controller, so the caller's finally
        // block closes all three screens.
        Activity settings = ScreenTaps.opened(MessageSettingActivity.class, screens).get();
        ScreenTaps.tap(settings.findViewById(R.id.energyRemindSettingItem));
        return ScreenTaps.opened(EnergySavingRemindSettingActivity.class, screens).get();
    }
}
