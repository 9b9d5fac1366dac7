package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.device.alarmhost.AlarmHostActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.smartscene.manager.SecurityManagerActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.view.custom.MyTimePicker;
import com.zenlavex.homemate.view.custom.calendar.CustomCalendar;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.HomeServer;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import static com.zenlavex.homemate.user.ScreenTaps.layout;
import static com.zenlavex.homemate.user.ScreenTaps.next;
import static com.zenlavex.homemate.user.ScreenTaps.showTab;
import static com.zenlavex.homemate.user.ScreenTaps.signedInMain;
import static com.zenlavex.homemate.user.ScreenTaps.tap;
import static com.zenlavex.homemate.user.ScreenTaps.withText;

/**
 * The security tab lists the family's security devices and shows the arm state; its disarm and
 * arm-at-home buttons send the arm request (cmd 117) and show the state the server took; its
 * settings add a timed security, its messages are filtered by device.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityFragmentTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void securityTabListsItsDevicesAndDisarmsAndArms() throws Exception {
        MainActivity main = signedInMain();
        showTab(main, SecurityFragment.class);
        StandInLogin.passUntil(() -> withText(main, "Door sensor") != null);
        assertNotNull(withText(main, "Door sensor"));
        TextView status = main.findViewById(R.id.tvSecurityStatus);
        // The demo family's security at home is armed (isArm 0), the one away is not.
        assertEquals(main.getString(R.string.in_protection), status.getText().toString());
        String familyId = FamilyManager.getCurrentFamilyId();

        main.findViewById(R.id.disarm_layout).performClick();
        StandInLogin.passUntil(() -> main.getString(R.string.disarmed).equals(status.getText().toString()));
        assertEquals(main.getString(R.string.disarmed), status.getText().toString());
        assertEquals(1, SecurityDao.getInstance().getByFamilyAndType(familyId, 0).getIsArm());

        layout(main);
        main.findViewById(R.id.home_layout).performClick();
        StandInLogin.passUntil(() -> main.getString(R.string.in_protection).equals(status.getText().toString()));
        assertEquals(main.getString(R.string.in_protection), status.getText().toString());
        assertEquals(0, SecurityDao.getInstance().getByFamilyAndType(familyId, 0).getIsArm());
    }

    /** The tab lists the security devices: the door sensor, the front door lock with its unlock button, the alarm host; a tap on each opens its screen. */
    @Test
    public void securityTabListsTheLockAndAlarmHostAndOpensEachDevice() throws Exception {
        MainActivity main = signedInMain();
        showTab(main, SecurityFragment.class);
        StandInLogin.passUntil(() -> withText(main, "Alarm host") != null);
        assertEquals(View.VISIBLE, deviceRow(main, "Front door lock").findViewById(R.id.unlock_fl).getVisibility());
        String[] names = {"Door sensor", "Front door lock", "Alarm host"};
        Class<?>[] screens = {SensorStatusRecordActivity.class, BaseDeviceSettingActivity.class, AlarmHostActivity.class};
        for (int i = 0; i < names.length; i++) {
            // The list ignores a tap that follows another within half a second.
            StandInLogin.pass(600);
            deviceRow(main, names[i]).performClick();
            Activity screen = next().get();
            assertEquals(screens[i], screen.getClass());
            assertEquals(names[i], ((Device) screen.getIntent().getSerializableExtra("device")).getDeviceName());
        }
    }

    /** The alarm host's screen, once left (back) and destroyed, no longer follows its reports: a start tapped on the screen opened again redraws only that screen. */
    @Test
    public void aLeftAlarmHostScreenNoLongerFollowsTheAlarmHostsReports() throws Exception {
        // A first start gives the alarm host a state, which the next sign-in loads and its reports then update.
        tap(alarmHost(signedInMain()).findViewById(R.id.btn_start_alarm));
        StandInLogin.pass(1000);
        MainActivity main = signedInMain();
        Activity left = alarmHost(main);
        left.onBackPressed();
        StandInLogin.destroyFinished();
        assertTrue(left.isDestroyed());
        Drawable leftStop = left.findViewById(R.id.btn_stop_alarm).getBackground();

        StandInLogin.pass(600);
        Activity host = alarmHost(main);
        View stop = host.findViewById(R.id.btn_stop_alarm);
        Drawable shown = stop.getBackground();
        tap(host.findViewById(R.id.btn_start_alarm));
        // The alarm host reports its state, which the open screen shows anew.
        StandInLogin.passUntil(() -> stop.getBackground() != shown);
        assertNotSame(shown, stop.getBackground());
        assertSame(leftStop, left.findViewById(R.id.btn_stop_alarm).getBackground());
    }

    /** Security tab -> Alarm host: its screen. */
    private static Activity alarmHost(MainActivity main) throws Exception {
        showTab(main, SecurityFragment.class);
        StandInLogin.passUntil(() -> withText(main, "Alarm host") != null);
        deviceRow(main, "Alarm host").performClick();
        return next().get();
    }

    /** The device's row, the list laid out taller than the screen (the user scrolls to it). */
    private static View deviceRow(Activity main, String name) {
        View row = ScreenTaps.find(ScreenTaps.laidOut(main.getWindow().getDecorView(), 1600), true,
                view -> view instanceof TextView && name.equals(((TextView) view).getText().toString()));
        while (row.getId() != R.id.item_layout) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Signs in; security tab -> Alarm host -> the bar's settings item: the alarm host's alarm duration row. */
    private static View alarmHostKeepTime() throws Exception {
        Activity host = alarmHost(signedInMain());
        host.findViewById(R.id.right_iv).performClick();
        return next().get().findViewById(R.id.civ_alarm_keep_time);
    }

    /** Alarm host settings -> alarm duration: the duration picked (30 s) is shown after the next sign-in. */
    @Test
    public void theAlarmDurationPickedIsShownAfterTheNextSignIn() throws Exception {
        try {
            alarmHostKeepTime().performClick();
            Activity pick = next().get();
            ListView durations = pick.findViewById(R.id.lv_keepTime);
            layout(pick);
            // 5, 15, 30, 60 seconds, continuous.
            durations.performItemClick(durations.getChildAt(2), 2, 2);
            StandInLogin.passUntil(pick::isFinishing);

            TextView shown = alarmHostKeepTime().findViewById(R.id.rightText);
            assertEquals("30" + pick.getString(R.string.time_second), shown.getText().toString());
        } finally {
            HomeServer.reload();
        }
    }

    /** Security tab -> Door sensor: its status records of the data file, listed; its settings (the bar's item) set its position to window. */
    @Test
    public void theDoorSensorsRecordListsItsDoorEventsAndItsSettingsSetItsPosition() throws Exception {
        try {
            MainActivity main = signedInMain();
            showTab(main, SecurityFragment.class);
            StandInLogin.passUntil(() -> withText(main, "Door sensor") != null);
            tap(deviceRow(main, "Door sensor"));
            Activity record = next().get();
            StandInLogin.passUntil(() -> withText(record, "Door closed") != null);
            assertNotNull(withText(record, "Door opened"));
            assertNotNull(withText(record, "Door closed"));

            tap(record.findViewById(R.id.right_iv));
            ActivityController<? extends Activity> settings = next();
            tap(settings.get().findViewById(R.id.position));
            Activity position = next().get();
            tap(position.findViewById(R.id.window));
            StandInLogin.passUntil(position::isFinishing);
            settings.pause().resume();
            TextView shown = settings.get().findViewById(R.id.position).findViewById(R.id.rightText);
            assertEquals(position.getString(R.string.device_position_window), shown.getText().toString());
        } finally {
            HomeServer.reload();
        }
    }

    /** Security tab -> Garage door lock: its record screen lists both of its records, the abnormal tab only the wrong password. */
    @Test
    public void theLocksRecordListsItsOpeningsAndItsAbnormalTabTheWrongPassword() throws Exception {
        MainActivity main = signedInMain();
        showTab(main, SecurityFragment.class);
        StandInLogin.passUntil(() -> withText(main, "Garage door lock") != null);
        deviceRow(main, "Garage door lock").performClick();
        Activity record = next().get();
        assertEquals(LockRecordActivity.class, record.getClass());
        ViewPager tabs = record.findViewById(R.id.vpMessageContent);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) tabs.getAdapter();
        StandInLogin.passUntil(() -> withText(record, "Opened with a fingerprint") != null);
        assertNotNull(withText(pages.getItem(0).getView(), "Wrong password entered three times"));

        tabs.setCurrentItem(1);
        StandInLogin.passUntil(() -> withText(record, "Wrong password entered three times") != null);
        assertNotNull(withText(pages.getItem(1).getView(), "Wrong password entered three times"));
        assertNull(withText(pages.getItem(1).getView(), "Opened with a fingerprint"));
    }

    /** Security settings -> timed security -> add, by taps: the editor opens with no timing, the arm mode picked on its action row and the time are saved and listed. */
    @Test
    public void aTimedSecurityIsAddedFromTheSecuritySettings() throws Exception {
        MainActivity main = signedInMain();
        showTab(main, SecurityFragment.class);
        StandInLogin.passUntil(() -> withText(main, "Door sensor") != null);
        tap(main.findViewById(R.id.security_set_iv));
        tap(next().get().findViewById(R.id.time_layout));
        ActivityController<? extends Activity> list = next();
        tap(list.get().findViewById(R.id.right_tv));
        Activity create = next().get();
        ((MyTimePicker) create.findViewById(R.id.timePicker)).setCurretHourAndMinute(22, 15);
        tap(create.findViewById(R.id.llActionSwitch));
        StandInLogin.passUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        View modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(create.getString(R.string.inhome_security), ((TextView) modes.findViewById(R.id.inhome_tv)).getText().toString());
        tap(modes.findViewById(R.id.inhome_tv));
        assertNotNull("the arm mode picked is shown in the action row", withText(create, create.getString(R.string.inhome_security)));
        StandInLogin.pass(600);
        tap(create.findViewById(R.id.right_tv));
        StandInLogin.passUntil(create::isFinishing);

        list.pause().resume();
        assertNotNull(withText(list.get(), TimeFormatUtil.formatTime(create, 22, 15)));
    }

    /** The security tab at a phone's size: the list is dragged up until the Alarm host row shows, whose tap opens the alarm host. */
    @Test
    public void theAlarmHostRowIsReachedByScrollingAndOpenedByATap() throws Exception {
        MainActivity main = signedInMain();
        showTab(main, SecurityFragment.class);
        StandInLogin.passUntil(() -> withText(main, "Door sensor") != null);
        RecyclerView list = main.findViewById(R.id.security_sensor_list);
        View row = null;
        for (int drag = 0; drag < 10 && row == null; drag++) {
            layout(main);
            View name = withText(main, "Alarm host");
            if (name != null && name.isShown()) {
                row = name;
                while (row.getId() != R.id.item_layout) {
                    row = (View) row.getParent();
                }
                int[] rowAt = new int[2];
                int[] listAt = new int[2];
                row.getLocationInWindow(rowAt);
                list.getLocationInWindow(listAt);
                if (rowAt[1] < listAt[1] || rowAt[1] + row.getHeight() > listAt[1] + list.getHeight()) {
                    row = null;
                }
            }
            if (row == null) {
                dragUp(list);
            }
        }
        assertNotNull("the Alarm host row was scrolled into the list", row);
        tap(row);

        Activity host = next().get();
        assertEquals(AlarmHostActivity.class, host.getClass());
        assertEquals("Alarm host", ((Device) host.getIntent().getSerializableExtra("device")).getDeviceName());
    }

    /** A finger drags the list up by half its height, slowly (no fling). */
    private static void dragUp(View list) {
        float x = list.getWidth() / 2f;
        float from = list.getHeight() * 3 / 4f;
        float to = list.getHeight() / 4f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_UP, x, to, 0));
        StandInLogin.pass(300);
    }

    /** Security settings show the zone and timed rows by name; the at-home zone row opens its zone. */
    @Test
    public void theSecuritySettingsShowLabelledRowsThatOpenTheirScreens() throws Exception {
        MainActivity main = signedInMain();
        showTab(main, SecurityFragment.class);
        StandInLogin.passUntil(() -> withText(main, "Door sensor") != null);
        main.findViewById(R.id.security_set_iv).performClick();
        Activity settings = next().get();
        for (int label : new int[]{R.string.security_setting_at_home, R.string.security_setting_away, R.string.security_setting_timed}) {
            View row = (View) withText(settings, settings.getString(label)).getParent();
            assertTrue(settings.getString(label), row.getHeight() >= 48);
        }
        ((View) withText(settings, settings.getString(R.string.security_setting_at_home)).getParent()).performClick();

        Intent zone = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecurityManagerActivity.class.getName(), zone.getComponent().getClassName());
    }

    /**
     * Messages -> filter (which opens with the filter shown): the door sensor tapped (when asked)
     * and the days tapped on the calendar's month (yyyy-MM); the messages it then shows.
     */
    private static Activity filteredMessages(Activity messages, boolean tapSensor, String month, String... days) throws Exception {
        messages.findViewById(R.id.right_iv).performClick();
        Activity filter = next().get();
        StandInLogin.passUntil(() -> withText(filter, "Door sensor") != null);
        View row = withText(filter, "Door sensor");
        while (row.getId() != R.id.ll_main_device_layout) {
            row = (View) row.getParent();
        }
        if (tapSensor) {
            row.performClick();
        }
        View calendar = ScreenTaps.find(filter.getWindow().getDecorView(), false, v -> v instanceof CustomCalendar);
        while (ScreenTaps.withText(calendar, month) == null) {
            ScreenTaps.withText(calendar, "<").performClick();
        }
        for (String day : days) {
            ScreenTaps.withText(calendar, day).performClick();
        }
        filter.findViewById(R.id.right_tv).performClick();
        Intent shown = shadowOf(filter).getNextStartedActivity();
        assertTrue(shown.getBooleanExtra("isFilter", false));
        assertEquals(Collections.singletonList("dev0004sensor"), shown.getStringArrayListExtra("selectedDevice"));
        return Robolectric.buildActivity(SecurityMessageActivity.class, shown).setup().get();
    }

    /** Security messages -> filter: the door sensor's alarm is listed on its day, and nothing on another day. */
    @Test
    public void theMessageFilterShowsTheDoorSensorsAlarmOnItsDayOnly() throws Exception {
        MainActivity main = signedInMain();
        showTab(main, SecurityFragment.class);
        StandInLogin.passUntil(() -> withText(main, "Door sensor") != null);
        main.findViewById(R.id.security_record_iv).performClick();
        Activity messages = next().get();
        String alarm = "Door opened while armed";
        // The data file's alarm is of 2025-12-12 (its time in this machine's time zone).
        String[] day = new SimpleDateFormat("yyyy-MM/d", Locale.US).format(new Date(1765530000000L)).split("/");

        Activity onItsDay = filteredMessages(messages, true, day[0], day[1]);
        StandInLogin.passUntil(() -> withText(onItsDay, alarm) != null);
        assertNotNull(withText(onItsDay, alarm));

        Activity anotherDay = filteredMessages(onItsDay, false, day[0], day[1], day[1].equals("1") ? "2" : "1");
        StandInLogin.pass(1500);
        assertNull(withText(anotherDay, alarm));
    }
}
