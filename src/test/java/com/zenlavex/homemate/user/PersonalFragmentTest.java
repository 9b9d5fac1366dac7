package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.message.MessageSettingActivity;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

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
        assertEquals(names.length, menu.getChildCount());
        for (int i = 0; i < names.length; i++) {
            TextView text = (TextView) menu.getChildAt(i).findViewById(R.id.nameTextView);
            assertEquals(names[i], text.getText().toString());
        }
    }

    @Test
    public void myHubShowsTheFamilysHub() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = personalMenu(main);
        TabHost th = main.findViewById(android.R.id.tabhost);
        // The second entry, shown to the family's admin.
        View row = menu.getChildAt(1);
        assertEquals("My hub", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());

        row.findViewById(R.id.personalItemLayout).performClick();
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("Demo hub", ((TextView) info.findViewById(R.id.deviceNameTextView)).getText().toString());
        assertEquals("hub1", ((TextView) info.findViewById(R.id.modelTextView)).getText().toString());
        assertEquals("demogateway0001", ((TextView) info.findViewById(R.id.uidTextView)).getText().toString());
        assertEquals("1.0.0", ((TextView) info.findViewById(R.id.versionTextView)).getText().toString());
    }

    @Test
    public void aboutShowsItsLabelledUpdateRow() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = personalMenu(main);
        View row = menu.getChildAt(menu.getChildCount() - 1);
        assertEquals("About", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());

        row.findViewById(R.id.personalItemLayout).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ScreenTaps.layout(about);

        View update = about.findViewById(R.id.itemView_about_checkUpdate);
        assertEquals("Check for updates", ((TextView) update.findViewById(R.id.leftText)).getText().toString());
        assertTrue(update.getHeight() > 0);
        // The version history row shows only for another app name.
        assertEquals(View.GONE, about.findViewById(R.id.itemView_about_appVersioInfo).getVisibility());
        // The manifest's version, older than the update service's 2.3.
        assertEquals("V2.2.0", ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());
    }

    @Test
    public void messageSettingsShowLabelledRowsAndSwitches() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = personalMenu(main).getChildAt(3);
        assertEquals("Message settings", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());

        row.findViewById(R.id.personalItemLayout).performClick();
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ScreenTaps.layout(settings);

        // The demo family has devices, so the energy saving reminder shows.
        View energy = settings.findViewById(R.id.energyRemindSettingItem);
        assertEquals("Energy saving reminder", ((TextView) energy.findViewById(R.id.leftText)).getText().toString());
        assertTrue(energy.getHeight() > 0);
        // Opened from the menu with its title, the screen shows the sound switch.
        View voice = settings.findViewById(R.id.civ_set_voice);
        assertEquals("Sound", ((TextView) voice.findViewById(R.id.leftText)).getText().toString());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.rightCheck).getVisibility());
        assertTrue(voice.getHeight() > 0);
    }
}
