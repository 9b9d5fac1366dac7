/*
 * Exercises BaseDeviceSettingActivity under Robolectric, either built directly from an Intent
 * carrying a Device or reached by tapping through a signed-in MainActivity. Robolectric only
 * records the activities the app starts, so helpers such as next, openSettings and
 * doorSensorSettings read each started intent and build that screen by hand. Results coming back
 * from child screens are delivered by hand through receiveResult, which is why the parent shows a
 * change only after it. The app's database and HomeServer are shared by all tests, so HomeServer
 * is reloaded after each test to undo renames, deletions and setting changes.
 */
package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.manage.edit.DeviceMoreActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.HomeServer;

/**
 * The settings screen of a device hosts the settings page of its type; without a device it closes.
 * From the home page's gear, the device is renamed there and deleted from its "more" screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDeviceSettingActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * Builds a Device with only id, uid, name and type set, passes it under the "device" extra,
     * and returns the fragment placed in R.id.container, so a test can check which settings page
     * the type chose.
     */
    private static Fragment open(int deviceType) {
        Device device = new Device();
        device.setDeviceId("d" + deviceType);
        device.setUid("hub1");
        device.setDeviceName("Device " + deviceType);
        device.setDeviceType(deviceType);
        Intent intent = new Intent().putExtra("device", device);
        ActivityController<BaseDeviceSettingActivity> controller =
                Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent);
        // The theme goes on the activity before setup, so it is in place when setup runs onCreate
        // and inflates the layout.
        controller.get().setTheme(R.style.AppTheme);
        BaseDeviceSettingActivity activity = controller.setup().get();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachDeviceTypeGetsItsOwnSettingsPage() {
        // Each type number maps to one fragment class, and a type without a page of its own, such
        // as 1, falls back to SocketAndSwitchSettingFragment.
        assertTrue(open(46) instanceof MagneticSettingFragment);
        assertTrue(open(93) instanceof SensorModuleSettingFragment);
        assertTrue(open(34) instanceof PercentCurtainSettingFragment);
        assertTrue(open(8) instanceof CurtainSettingFragment);
        // lights, sockets, switches and anything else
        assertTrue(open(1) instanceof SocketAndSwitchSettingFragment);
    }

    @Test
    public void withoutDeviceTheScreenCloses() {
        // The intent has no "device" extra; after setup has run the full create, start and resume
        // cycle, the activity must already be finishing.
        ActivityController<BaseDeviceSettingActivity> controller = Robolectric.buildActivity(BaseDeviceSettingActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        assertTrue(controller.setup().get().isFinishing());
    }

    /** The reminder's switch of the settings screen that the intent opens, laid out. */
    private static SwitchButton reminderSwitch(Intent intent) {
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        // Layout is forced so that getHeight reports a measured size; the reminder row must be
        // shown with a non-zero height, not merely be VISIBLE.
        ScreenTaps.layout(settings);
        View reminder = settings.findViewById(R.id.remindView);
        assertTrue(reminder.isShown() && reminder.getHeight() > 0);
        assertEquals(settings.getString(R.string.device_setting_remind), ((TextView) reminder.findViewById(R.id.leftText)).getText().toString());
        SwitchButton check = reminder.findViewById(R.id.rightCheck);
        assertTrue(check.isShown());
        return check;
    }

    @Test
    public void theSocketsReminderIsShownToggledAndKeptByTheServer() throws Exception {
        MainActivity main = ScreenTaps.signedInMain();
        StandInLogin.homeDeviceRow(main, "Socket").findViewById(R.id.iv_home_setting).performClick();
        // The gear tap only records the start; this intent is reused below to open a fresh
        // settings screen on the same socket.
        Intent gear = shadowOf(main).getNextStartedActivity();
        SwitchButton check = reminderSwitch(gear);
        // No setting yet: the reminder is on.
        assertTrue(check.isOn());

        // Toggling writes the socket's push setting in the background; passUntil waits until the
        // row for this gateway, user, family and socket task exists in the local database.
        check.performClick();
        MessagePushDao pushes = new MessagePushDao();
        StandInLogin.passUntil(() -> pushes.getByUidUserFamilyTask("demogateway0001", "demouser0001", "demofamily0001", "dev0002socket") != null);

        // The server kept it: with the phone's copy gone, the next data load brings it back.
        pushes.deleteByFamilyUid("demofamily0001", "demogateway0001");
        // Deleting the local rows and running the server load again proves the value came from the
        // server: the row only reappears if the server kept it, and a screen opened anew must then
        // read the switch as off.
        ServerLoader.getInstance(RuntimeEnvironment.getApplication()).loadServerData();
        StandInLogin.passUntil(() -> pushes.getByUidUserFamilyTask("demogateway0001", "demouser0001", "demofamily0001", "dev0002socket") != null);
        assertFalse(reminderSwitch(gear).isOn());
    }

    @After
    public void putTheDemoFamilyBack() {
        // Reloading HomeServer restores the demo family, so one test's changes never reach the
        // next.
        HomeServer.reload();
    }

    /** The screen the app started last, created and shown. */
    private static <T extends Activity> T next(Class<T> type) {
        // Takes the last intent started through the application; checking its component guards
        // against building the wrong screen from an older intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in, opens the home page and taps the gear of the named device: its settings screen. */
    private static BaseDeviceSettingActivity openSettings(MainActivity[] main, String name) throws Exception {
        // main is a one-element array so the caller gets the MainActivity back while the method
        // returns the settings screen.
        main[0] = ScreenTaps.signedInMain();
        StandInLogin.homeDeviceRow(main[0], name).findViewById(R.id.iv_home_setting).performClick();
        BaseDeviceSettingActivity settings = next(BaseDeviceSettingActivity.class);
        assertEquals(name, ((TextView) settings.findViewById(R.id.title_tv)).getText().toString());
        // right_tv is the bar entry that delete uses to open the "more" screen.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.right_tv).getVisibility());
        return settings;
    }

    @Test
    public void theSocketIsRenamedFromItsSettingsAndTheHomePageShowsTheNewName() throws Exception {
        MainActivity[] main = new MainActivity[1];
        BaseDeviceSettingActivity settings = openSettings(main, "Socket");
        settings.findViewById(R.id.deviceNameItem).performClick();
        DeviceNameActivity rename = next(DeviceNameActivity.class);
        View save = rename.findViewById(R.id.right_tv);
        assertEquals(View.VISIBLE, save.getVisibility());

        ((EditText) rename.findViewById(R.id.deviceNameEditText)).setText("");
        save.performClick();
        assertEquals(rename.getString(R.string.device_setting_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.deviceNameEditText)).setText("Desk socket");
        save.performClick();
        // Saving goes through the server in the background; the rename screen finishing marks that
        // the save has completed.
        StandInLogin.passUntil(rename::isFinishing);

        // The request intent that settings started for a result is paired with the rename screen's
        // result code and data and handed to settings, which then must show the new title; the
        // home row is then found by the new name.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Desk socket", ((TextView) settings.findViewById(R.id.title_tv)).getText().toString());
        assertNotNull(StandInLogin.homeDeviceRow(main[0], "Desk socket"));
    }

    /** Deletes the device of the settings screen from its "more" screen: a reason, then the confirmation's delete button. */
    private static void delete(BaseDeviceSettingActivity settings) {
        // right_tv opens DeviceMoreActivity; its delete entry opens a dialog listing reasons.
        settings.findViewById(R.id.right_tv).performClick();
        DeviceMoreActivity more = next(DeviceMoreActivity.class);
        more.findViewById(R.id.deleteTextView).performClick();
        // The reason dialog is found as the shown dialog holding a ListView, and the list is
        // searched in its decor view; performItemClick(1) picks the second reason.
        shadowOf((ListView) ScreenTaps.find(ScreenTaps.dialog(v -> v instanceof ListView).getWindow().getDecorView(), false,
                v -> v instanceof ListView)).performItemClick(1);
        ScreenTaps.dialogText(more.getString(R.string.delete)).performClick();
        // Deletion finishes the more screen once it completes, and the settings screen behind it
        // must finish too.
        StandInLogin.passUntil(more::isFinishing);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aDeviceDeletedFromItsMoreScreenLeavesTheHomePage() throws Exception {
        MainActivity[] main = new MainActivity[1];
        delete(openSettings(main, "Socket"));
        assertNull(StandInLogin.homeDeviceRow(main[0], "Socket"));
        // Only the socket: the other devices of its gateway stay.
        assertNotNull(StandInLogin.homeDeviceRow(main[0], "Ceiling light"));

        // A device with its own uid goes with it.
        StandInLogin.homeDeviceRow(main[0], "Music player").findViewById(R.id.iv_home_setting).performClick();
        // The music player, with a uid of its own, is deleted the same way; the curtain must stay.
        delete(next(BaseDeviceSettingActivity.class));
        assertNull(StandInLogin.homeDeviceRow(main[0], "Music player"));
        assertNotNull(StandInLogin.homeDeviceRow(main[0], "Curtain"));
    }

    /** Security tab -> Door sensor -> settings. */
    private static ActivityController<? extends Activity> doorSensorSettings() throws Exception {
        MainActivity main = ScreenTaps.signedInMain();
        ScreenTaps.showTab(main, SecurityFragment.class);
        // The security tab loads its rows in the background, so the label is waited for before it
        // is used.
        StandInLogin.passUntil(() -> ScreenTaps.withText(main, "Door sensor") != null);
        View row = ScreenTaps.withText(main, "Door sensor");
        // The label itself has no click listener; parents are climbed until the first one that
        // handles clicks, which is the row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The sensor's screen opens first; its right_tv opens the settings, whose controller is
        // returned so the caller can pause and resume it.
        ScreenTaps.next().get().findViewById(R.id.right_tv).performClick();
        return ScreenTaps.next();
    }

    @Test
    public void theDoorSensorsSettingsRowsAreLabelled() throws Exception {
        Activity settings = doorSensorSettings().get();
        // Each pair is a row id and the string its leftText must show.
        for (int[] item : new int[][]{{R.id.deviceType, R.string.device_setting_type}, {R.id.clearMessag, R.string.device_setting_clear_message}}) {
            View view = settings.findViewById(item[0]);
            assertTrue(view.isShown() && view.getHeight() > 0);
            assertEquals(settings.getString(item[1]), ((TextView) view.findViewById(R.id.leftText)).getText().toString());
        }
    }

    /** The door sensor's position and type screens show their choices; the one tapped is kept. */
    @Test
    public void theDoorSensorKeepsThePositionAndTypePicked() throws Exception {
        try {
            ActivityController<? extends Activity> settingsScreen = doorSensorSettings();
            Activity settings = settingsScreen.get();
            settings.findViewById(R.id.position).performClick();
            // The settings screen is paused before the chooser is used, as when another screen
            // covers it; returned resumes it afterwards.
            settingsScreen.pause();
            Activity positions = ScreenTaps.next().get();
            View window = ScreenTaps.withText(positions, settings.getString(R.string.device_position_window));
            assertTrue(window.isShown() && window.getHeight() > 0);
            ((View) window.getParent()).performClick();
            StandInLogin.passUntil(positions::isFinishing);
            returned(settingsScreen, positions);
            // Picking Window must store sub-device type 47 on dev0004sensor and show the choice in
            // the position row's right text.
            assertEquals(47, DeviceDao.getInstance().getDeviceById("dev0004sensor").getSubDeviceType());
            assertEquals(settings.getString(R.string.device_position_window), ((TextView) settings.findViewById(R.id.position).findViewById(R.id.rightText)).getText().toString());

            settings.findViewById(R.id.deviceType).performClick();
            settingsScreen.pause();
            Activity types = ScreenTaps.next().get();
            GridView grid = types.findViewById(R.id.gview);
            View smoke = ScreenTaps.withText(types, settings.getString(R.string.device_add_smoke_sensor));
            assertTrue(smoke.isShown() && smoke.getHeight() > 0);
            View cell = (View) smoke.getParent();
            // The grid's item click is given the cell view and its index among the grid's children
            // as the position.
            grid.performItemClick(cell, grid.indexOfChild(cell), 0);
            StandInLogin.passUntil(types::isFinishing);
            returned(settingsScreen, types);
            assertEquals(settings.getString(R.string.device_add_smoke_sensor), ((TextView) settings.findViewById(R.id.deviceType).findViewById(R.id.rightText)).getText().toString());
            // Picking smoke sensor must store sub-device type 27 on the same device.
            assertEquals(27, DeviceDao.getInstance().getDeviceById("dev0004sensor").getSubDeviceType());
        } finally {
            // The demo family is reloaded whatever the outcome.
            HomeServer.reload();
        }
    }

    /** The screen has ended: its result goes back to the one that opened it, which shows again. */
    private static void returned(ActivityController<? extends Activity> from, Activity screen) {
        // The last request the parent started for a result supplies the intent to pair with the
        // child's result code and data.
        ShadowActivity.IntentForResult started = shadowOf(from.get()).getNextStartedActivityForResult();
        shadowOf(from.get()).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Resuming and laying out again makes the parent's rows reflect the result before they are
        // checked.
        from.resume();
        ScreenTaps.layout(from.get());
    }
}
