package com.zenlavex.homemate.device.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.view.custom.MyTimePicker;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The timing list of a device shows the timings stored for it, and adding one opens the timing
 * editor for this device in add mode; a timer saved there for the curtain is kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimingListActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * Only the id, the device and the hour vary between calls; the rest is fixed, so two timings
     * of one device differ in the hour their rows show.
     */
    private static Timing timing(String timingId, String deviceId, int hour) {
        Timing timing = new Timing();
        timing.setTimingId(timingId);
        timing.setUid("hub1");
        timing.setDeviceId(deviceId);
        timing.setCommand("on");
        timing.setHour(hour);
        timing.setMinute(30);
        timing.setWeek(255);
        timing.setTimingType(0);
        timing.setUpdateTime(1000L);
        return timing;
    }

    /**
     * The theme is set on the activity before setup runs onCreate, so it is in place when the
     * layout is inflated; the device reaches the screen as its "device" extra.
     */
    private static DeviceTimingListActivity open(Device device) {
        ActivityController<DeviceTimingListActivity> controller = Robolectric.buildActivity(DeviceTimingListActivity.class,
                new Intent().putExtra("device", device));
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    @Test
    public void timingsOfTheDeviceAreListedAndAddOpensTheEditor() {
        // Two timings belong to "lamp" and one to "other", so an adapter count of 2 shows the list
        // keeps only the timings of the device it was opened for.
        TimingDao timingDao = new TimingDao();
        timingDao.updateTiming(timing("t1", "lamp", 7));
        timingDao.updateTiming(timing("t2", "lamp", 22));
        timingDao.updateTiming(timing("t3", "other", 8));
        Device device = new Device();
        device.setDeviceId("lamp");
        device.setUid("hub1");
        device.setDeviceName("Lamp");
        device.setDeviceType(1);

        DeviceTimingListActivity activity = open(device);
        ListView listView = (ListView) activity.findViewById(R.id.timingListView);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        // The bar's handler is called directly with a null view; nothing is launched, and the
        // intent it started is read back from the activity's shadow.
        activity.onBarRightClick(null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BaseTimingCreateActivity.class.getName(), started.getComponent().getClassName());
        // The editor is asked for add mode (edit_type 1) and timing type 0, and receives the same
        // device.
        assertEquals(1, started.getIntExtra("edit_type", -1));
        assertEquals(0, started.getIntExtra("timing_type", -1));
        assertEquals("lamp", ((Device) started.getSerializableExtra("device")).getDeviceId());
    }

    @Test
    public void aDeviceWithoutTimingsShowsTheEmptyView() {
        // No timing is stored for "fan" in this test, so the list has no rows and shows its empty
        // view instead.
        Device device = new Device();
        device.setDeviceId("fan");
        device.setUid("hub1");
        DeviceTimingListActivity activity = open(device);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    /** A socket that has no state stored yet (none reported since it was added): its timer editor opens with its switch on. */
    @Test
    public void theTimerEditorOfASocketWithoutAStoredStateOpensWithItsSwitchOn() throws Exception {
        // Signing in gives the app its session; the socket itself is only built here and nothing
        // about it is stored, so the editor finds no status for it.
        ScreenTaps.signedInMain();
        Device socket = new Device();
        socket.setDeviceId("dev0099socket");
        socket.setUid("demogateway0001");
        socket.setDeviceName("New socket");
        socket.setDeviceType(29);
        DeviceTimingListActivity list = open(socket);
        ScreenTaps.layout(list);
        // The bar's right text opens the editor; ScreenTaps.next hands back the started screen's
        // controller.
        ScreenTaps.tap(list.findViewById(R.id.right_tv));
        BaseTimingCreateActivity create = (BaseTimingCreateActivity) ScreenTaps.next().get();
        // The switch is found by its label, so the check does not depend on which view id carries
        // it.
        CheckBox on = (CheckBox) ScreenTaps.withText(create, create.getString(R.string.bind_device_open));
        assertTrue(on.isChecked());
    }

    /** Signs in and taps the curtain's home row, then its dialog's timer button: its timing list, laid out. */
    private static ActivityController<DeviceTimingListActivity> openCurtainTimings() throws Exception {
        // The main looper is idled after the row's click so the device dialog is showing before it
        // is searched for the timer button.
        MainActivity main = ScreenTaps.signedInMain();
        StandInLogin.homeDeviceRow(main, "Curtain").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenTaps.dialog(view -> view.getId() == R.id.iv_bottom_timer).findViewById(R.id.iv_bottom_timer).performClick();
        // The intent the timer button started is taken from the application's shadow and used to
        // build the real list screen, extras included.
        ActivityController<DeviceTimingListActivity> list = Robolectric.buildActivity(DeviceTimingListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ScreenTaps.layout(list.get());
        return list;
    }

    private static String firstTime(DeviceTimingListActivity activity) {
        ListView listView = (ListView) activity.findViewById(R.id.timingListView);
        // Without a layout pass the ListView creates no child rows and getChildAt(0) would give
        // null.
        listView.layout(0, 0, 480, 800);
        return ((TextView) listView.getChildAt(0).findViewById(R.id.tvTime)).getText().toString();
    }

    private static SwitchButton firstSwitch(DeviceTimingListActivity activity) {
        ListView listView = (ListView) activity.findViewById(R.id.timingListView);
        listView.layout(0, 0, 480, 800);
        return (SwitchButton) listView.getChildAt(0).findViewById(R.id.onOffButton);
    }

    @Test
    public void aTimerAddedForTheCurtainIsListedOnAndSwitchedOffStaysOffAfterTheDataIsLoadedAgain() throws Exception {
        // The list's bar button opens the editor; its intent is built into a live editor the same
        // way as the list was.
        ActivityController<DeviceTimingListActivity> list = openCurtainTimings();
        list.get().findViewById(R.id.right_tv).performClick();
        BaseTimingCreateActivity create = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((MyTimePicker) create.findViewById(R.id.timePicker)).setCurretHourAndMinute(21, 45);
        // The user takes a moment to pick the time: the save is not a double tap.
        StandInLogin.pass(600);
        create.findViewById(R.id.right_tv).performClick();
        StandInLogin.passUntil(create::isFinishing);
        list.pause().resume();

        // The expected text for 21:45 comes from the app's own time formatter, so the check
        // follows whichever clock format it uses.
        String time = TimeFormatUtil.formatTime(create, 21, 45);
        assertEquals(time, firstTime(list.get()));
        assertTrue(firstSwitch(list.get()).isOn());
        // Tapping the switch sends the change to the server; the loop waits until the row's switch
        // reads off.
        firstSwitch(list.get()).performClick();
        StandInLogin.passUntil(() -> !firstSwitch(list.get()).isOn());

        // A new sign-in starts from an empty database: the list comes from the server's data.
        DeviceTimingListActivity again = openCurtainTimings().get();
        // The second sign-in starts from an empty database, so this row and its off switch come
        // back from the server, not from local state.
        assertEquals(time, firstTime(again));
        assertFalse(firstSwitch(again).isOn());
    }

    /** A curtain timer tapped in its list opens the editor, whose Delete (shown as a word) removes it. */
    @Test
    public void aTimerOfTheCurtainIsDeletedFromItsEditor() throws Exception {
        ActivityController<DeviceTimingListActivity> list = openCurtainTimings();
        list.get().findViewById(R.id.right_tv).performClick();
        BaseTimingCreateActivity create = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((MyTimePicker) create.findViewById(R.id.timePicker)).setCurretHourAndMinute(6, 5);
        StandInLogin.pass(600);
        create.findViewById(R.id.right_tv).performClick();
        StandInLogin.passUntil(create::isFinishing);
        list.pause().resume();
        String time = TimeFormatUtil.formatTime(create, 6, 5);
        // The list is laid out at a height of 800 so the new row exists, and rowOf climbs from the
        // time's text view to the row that holds it.
        ListView timings = (ListView) ScreenTaps.laidOut(list.get().findViewById(R.id.timingListView), 800);
        View row = ScreenTaps.rowOf(timings, ScreenTaps.withText(timings, time));
        // The row's place among the visible children is passed as its position, which matches the
        // adapter position while the list is not scrolled.
        timings.performItemClick(row, timings.indexOfChild(row), 0);

        BaseTimingCreateActivity edit = (BaseTimingCreateActivity) ScreenTaps.next().get();
        TextView delete = edit.findViewById(R.id.tvDelete);
        // The editor opened from a row is in edit mode, where the delete control shows the word
        // from the delete string.
        assertEquals(edit.getString(R.string.delete), delete.getText().toString());
        delete.performClick();
        StandInLogin.passUntil(edit::isFinishing);
        // After the delete finishes, the list reloads on resume; the wait lays it out again each
        // time until no row shows the time.
        list.pause().resume();
        StandInLogin.passUntil(() -> ScreenTaps.withText(ScreenTaps.laidOut(timings, 800), time) == null);
        assertEquals(null, ScreenTaps.withText(timings, time));
    }

    /** The RF hub's clothes airer, by taps: its quick control's timer lists its timers; a new one's action is picked on the RF action screen from the editor's action row. */
    @Test
    public void aTimerOfTheRfHubsAirerTakesTheActionPickedOnItsActionScreen() throws Exception {
        // The airer is reached by taps alone: its home row, then the timer button of its
        // quick-control dialog.
        MainActivity main = ScreenTaps.signedInMain();
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "Clothes airer"));
        ScreenTaps.tap(ScreenTaps.dialog(view -> view.getId() == R.id.iv_bottom_timer).findViewById(R.id.iv_bottom_timer));
        ActivityController<? extends Activity> timerScreen = ScreenTaps.next();
        TimingCountdownActivity timers = (TimingCountdownActivity) timerScreen.get();
        View add = timers.findViewById(R.id.right_tv);
        // The timer screen's add control is either the bar's text or its icon, whichever is
        // visible; the other is tapped.
        ScreenTaps.tap(add.getVisibility() == View.VISIBLE ? add : timers.findViewById(R.id.right_iv));
        BaseTimingCreateActivity create = (BaseTimingCreateActivity) ScreenTaps.next().get();
        ((MyTimePicker) create.findViewById(R.id.timePicker)).setCurretHourAndMinute(6, 15);
        ScreenTaps.tap(create.findViewById(R.id.llActionSwitch));
        // The intent is only peeked, so next() can still take it to build the action screen, and
        // it is kept as the request that the result answers.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        SelectActionActivity actions = (SelectActionActivity) ScreenTaps.next().get();
        // The user takes a moment to pick: the screen ignores a tap that follows another at once.
        StandInLogin.pass(600);
        TextView off = (TextView) ScreenTaps.withText(actions, create.getString(R.string.device_action_off));
        assertTrue("the action row is as high as its word", off.getHeight() >= off.getLineHeight());
        ScreenTaps.tap(off);
        assertTrue(actions.isFinishing());
        // Robolectric does not deliver a finished screen's result by itself, so the action
        // screen's code and intent are handed to the editor here.
        shadowOf(create).receiveResult(pick, shadowOf(actions).getResultCode(), shadowOf(actions).getResultIntent());
        assertNotNull("the action picked is shown in the action row", ScreenTaps.withText(create, create.getString(R.string.device_action_off)));
        // Another pause before saving keeps the save tap from being ignored as a second tap right
        // after the last one.
        StandInLogin.pass(600);
        ScreenTaps.tap(create.findViewById(R.id.right_tv));
        StandInLogin.passUntil(create::isFinishing);
        timerScreen.pause().resume();

        ListView list = (ListView) timers.findViewById(R.id.timingListView);
        ScreenTaps.layout(timers);
        assertEquals(TimeFormatUtil.formatTime(create, 6, 15), ((TextView) list.getChildAt(0).findViewById(R.id.tvTime)).getText().toString());
        String action = ((TextView) list.getChildAt(0).findViewById(R.id.av_bindaction)).getText().toString();
        // The row shows a bullet and a space before the action text, which wraps the name of the
        // picked action.
        assertEquals("\u2022 " + create.getString(R.string.device_timing_action_content, create.getString(R.string.device_action_off)), action);
    }
}
