/*
 * Checks the add-device menu under Robolectric in two ways. The first test opens a fresh database
 * and compares the list's rows with the preset product types. It then follows the Sensor row to
 * its second level; assertNames lays out a screen and compares its deviceListView rows in order.
 * The second test signs in with a music player and goes from the home page's add button through
 * the Music player row to the add screen. There it answers the scan request with a code and waits
 * for the player to be stored and listed; its finally resets the player helper and the server for
 * later tests.
 */
package com.zenlavex.homemate.device.manage.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.device.HopeMusic.AddHopeMusicActivity;
import com.zenlavex.homemate.device.HopeMusic.HopeMusicHelper;
import com.zenlavex.homemate.device.HopeMusic.MusicPlayerSetup;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceAddListActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void addDeviceListsThePresetProductTypesAndASensorsSecondLevel() throws Exception {
        // A fresh database holds the product types of the preset assets/app_setting.sql.
        FreshDatabase.open(RuntimeEnvironment.getApplication());

        // Built after the database is opened, so the rows compared are the preset ones.
        DeviceAddListActivity list = Robolectric.buildActivity(DeviceAddListActivity.class).setup().get();
        assertNames(list, "Hub", "Switch", "Light", "Curtain", "Sensor", "Door lock", "Remote control", "Camera", "Music player", "Wi-Fi devices");

        // The sensor type has no add screen of its own: it opens the second level.
        ListView listView = list.findViewById(R.id.deviceListView);
        // Position 4 is Sensor in the order asserted above: 0 Hub, 1 Switch, 2 Light, 3 Curtain, 4
        // Sensor.
        shadowOf(listView).performItemClick(4);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceAddTwoPageActivity.class.getName(), next.getComponent().getClassName());
        // The second level is built from the started intent, so it gets whatever extras the list
        // put in it.
        DeviceAddTwoPageActivity sensors = Robolectric.buildActivity(DeviceAddTwoPageActivity.class, next).setup().get();
        assertNames(sensors, "Motion sensor", "Door and window sensor", "Smoke sensor",
                "Gas sensor", "CO sensor", "Water leak sensor",
                "Emergency button");
    }

    /** Home page + -> Music player -> Scan code: the player whose code is scanned is added to the account and listed. */
    @Test
    public void aMusicPlayerAddedByItsScannedCodeIsListed() throws Exception {
        try {
            MusicPlayerSetup.signedInWithMusicPlayer();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.addDeviceImageView).performClick();
            // The cast fails if the screen returned by ScreenTaps.next is not the add list.
            DeviceAddListActivity list = (DeviceAddListActivity) ScreenTaps.next().get();
            ListView types = list.findViewById(R.id.deviceListView);
            // A ListView has child views only for the rows it has laid out, so the screen is laid
            // out before the row is looked for.
            ScreenTaps.laidOut(list.getWindow().getDecorView(), 2400);
            View music = ScreenTaps.rowOf(types, ScreenTaps.withText(types, "Music player"));
            // The child index is passed as the position; it equals the adapter position while the
            // list shows its first row at the top, as a fresh list does.
            types.performItemClick(music, types.indexOfChild(music), 0);
            AddHopeMusicActivity add = (AddHopeMusicActivity) ScreenTaps.next().get();
            add.findViewById(R.id.scanButton).performClick();
            ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
            assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
            // The scanner reads the code on the player.
            shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result",
                    "{\"comName\":\"Demo\",\"deviceSN\":\"demomusic0043\",\"deviceCata\":\"speaker\","
                            + "\"deviceName\":\"Kitchen music\",\"playerType\":\"1\",\"parentId\":0}"));
            // The toast and the stored device are checked only once the add screen has closed.
            StandInLogin.passUntil(add::isFinishing);

            assertEquals(add.getString(R.string.hope_music_add_success), ShadowToast.getTextOfLatestToast());
            // The stored id is the serial with dev in front of it: demomusic0043 becomes
            // devdemomusic0043.
            StandInLogin.passUntil(() -> DeviceDao.getInstance().getDeviceById("devdemomusic0043") != null);
            assertNotNull(StandInLogin.homeDeviceRow(main, "Kitchen music"));
        } finally {
            // Runs even after a failed assertion: the player helper is released and HomeServer
            // reloaded, so the added player does not carry into the next test.
            HopeMusicHelper.getInstance().release();
            HomeServer.reload();
        }
    }

    private static void assertNames(Activity activity, String... names) {
        ScreenTaps.laidOut(activity.getWindow().getDecorView(), 2400);
        ListView listView = activity.findViewById(R.id.deviceListView);
        // The count must match exactly, so a missing or extra row fails here before any name is
        // read.
        assertEquals(names.length, listView.getChildCount());
        for (int i = 0; i < names.length; i++) {
            // Each row's name is read from its deviceBrandTextView.
            TextView name = listView.getChildAt(i).findViewById(R.id.deviceBrandTextView);
            assertEquals(names[i], name.getText().toString());
        }
    }
}
