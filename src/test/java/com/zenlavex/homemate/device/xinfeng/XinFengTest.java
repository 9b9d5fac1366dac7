/*
 * Walks the demo account's fresh-air unit through its screens, starting from the signed-in main
 * screen. Its quick control opens the settings screen and the timer list, where a new timer is
 * given an on action at the lowest fan speed and saved. The timer is then read back both from
 * TimingDao and from the list's rows. Each screen a tap starts is taken from the application's
 * next started intent and built by opened, which records its controller for closeScreens.
 */
package com.zenlavex.homemate.device.xinfeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.device.action.XinFengSpeedActionActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.view.custom.MyTimePicker;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The demo family's fresh-air unit, signed in as the demo account: its quick control opens its
 * settings and its timer list, where a timer that switches it on at a fan speed is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class XinFengTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * Controllers of every screen opened, in opening order; closeScreens destroys them last first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void settingsOpenAndATimerWithAFanSpeedIsSavedAndListed() throws Exception {
        MainActivity main = ScreenTaps.signedInMain();
        quickControl(main, R.id.iv_xinfeng_setup);
        // The settings screen is a generic activity; the check is that its container holds
        // XinFengSettingFragment.
        Activity settings = opened(BaseDeviceSettingActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.container) instanceof XinFengSettingFragment);

        quickControl(main, R.id.iv_xinfeng_timer);
        DeviceTimingListActivity list = opened(DeviceTimingListActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // opened has just added the list's controller last; it is kept here so the list can be
        // paused and resumed after saving.
        ActivityController<?> listScreen = screens.get(screens.size() - 1);
        ScreenTaps.tap(list.findViewById(R.id.right_tv));
        BaseTimingCreateActivity create = opened(BaseTimingCreateActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((MyTimePicker) create.findViewById(R.id.timePicker)).setCurretHourAndMinute(6, 30);
        // On, then the fan speed row that "on" shows: the lowest speed.
        ScreenTaps.tap(ScreenTaps.withText(create, create.getString(R.string.bind_device_open)));
        // The tap goes to the parent of the fan speed label, its row, rather than to the text
        // itself.
        ScreenTaps.tap((View) ScreenTaps.withText(create, create.getString(R.string.allone_btn_fan_speed)).getParent());
        // The row starts the speed screen for a result, so its intent is taken from the create
        // screen's shadow.
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(XinFengSpeedActionActivity.class.getName(), pick.intent.getComponent().getClassName());
        XinFengSpeedActionActivity speeds = opened(XinFengSpeedActionActivity.class, pick.intent);
        // The unit's current speed, the lowest, is ticked; the top speed's row is not.
        assertTrue(speeds.findViewById(R.id.iv_action_wind_speed_1).isShown());
        assertEquals(View.INVISIBLE, speeds.findViewById(R.id.iv_action_wind_speed_3).getVisibility());
        ScreenTaps.tap((View) ScreenTaps.withText(speeds, speeds.getString(R.string.xinfeng_speed_1)).getParent());
        // The picked Action comes back as the "action" extra; its value2 is compared with the
        // saved timer later.
        Action speed = (Action) shadowOf(speeds).getResultIntent().getSerializableExtra("action");
        // The speed screen's result code and intent are handed to the create screen by hand, as if
        // it had returned.
        shadowOf(create).receiveResult(pick.intent, shadowOf(speeds).getResultCode(), shadowOf(speeds).getResultIntent());
        StandInLogin.pass(600);
        ScreenTaps.tap(create.findViewById(R.id.right_tv));
        // Lets time pass until saving has finished the create screen.
        StandInLogin.passUntil(create::isFinishing);
        assertTrue(create.isFinishing());

        // The timer switches the unit on at the picked speed.
        List<Timing> timings = new TimingDao().listDeviceTimings("demogateway0001", "dev0042xinfeng");
        assertEquals(1, timings.size());
        // value1 0 is what the saved on-timer holds, and value2 carries the picked speed.
        assertEquals(0, timings.get(0).getValue1());
        assertEquals(speed.getValue2(), timings.get(0).getValue2());
        // Pausing and resuming the list screen makes it show the timer just saved before its rows
        // are checked.
        listScreen.pause().resume();
        ListView rows = list.findViewById(R.id.timingListView);
        // Layout is needed before getChildAt can return the first row.
        ScreenTaps.layout(list);
        assertEquals(1, rows.getAdapter().getCount());
        // Listed by the speed picked, as the speed screen words it.
        String listed = ((TextView) rows.getChildAt(0).findViewById(R.id.av_bindaction)).getText().toString();
        assertTrue(listed, listed.contains(list.getString(R.string.xinfeng_speed_1)));
    }

    /** Taps the unit's home row, then a button of the quick control that it shows; the quick control closes. */
    private static void quickControl(MainActivity main, int button) {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "Fresh air unit"));
        // Finds the shown dialog by a view with the button's id, so the tap lands on the quick
        // control just opened.
        android.app.Dialog quick = ScreenTaps.dialog(view -> view.getId() == button);
        ScreenTaps.tap(quick.findViewById(button));
        // Waits for the dialog to close, then 300 ms more before the caller reads the started
        // intent.
        StandInLogin.passUntil(() -> !quick.isShowing());
        StandInLogin.pass(300);
    }

    private <T extends Activity> T opened(Class<T> screen, Intent intent) {
        // The intent must name the expected screen before it is built; setup runs the activity
        // through create, start and resume.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        ScreenTaps.layout(controller.get());
        return controller.get();
    }
}
