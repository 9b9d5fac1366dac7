package com.zenlavex.homemate.device.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinSensorArmSetActivity;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinSensorChartActivity;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinStatusActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.HomeServer;

/**
 * The demo family's formaldehyde detector, signed in as the demo account: its alarm level page
 * (settings -> Alarm level) sets the alarm sound and the app notification, and shows them set when
 * opened again; its readings go into alarm, and after the fourth alarm the detector's screen
 * offers formaldehyde removal, whose page tells how; its gauge opens its chart, whose tabs switch it.
 */
@RunWith(RobolectricTestRunner.class)
public class FormaldehydeDetectorTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    private MainActivity main;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Signs in to the data file's family as the home server serves it at the start (a test before may have changed it). */
    @Before
    public void signIn() throws Exception {
        HomeServer.reload();
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        main = (MainActivity) screens.get(0).get();
    }

    /** The screens close; the home server serves the data file's family again (its detector's readings and sound). */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        HomeServer.reload();
    }

    @Test
    public void alarmLevelSwitchesAreSetAndShownSetWhenOpenedAgain() {
        Fragment settings = detectorSettings();
        ActivityController<DetectorWarningSetActivity> level = alarmLevel(settings);
        SwitchButton sound = level.get().findViewById(R.id.alarmSetImageView);
        SwitchButton push = level.get().findViewById(R.id.appPushSetImageView);
        // The demo detector is muted; its alarms are notified.
        assertFalse(sound.isOn());
        assertTrue(push.isOn());

        ScreenTaps.tap(sound);
        // Each switch is redrawn once its answer is stored (a report of the other switch may enable it before).
        StandInLogin.passUntil(() -> sound.isEnabled() && sound.isOn() && new SensorEventDao().getByUid("demo43hcho").getMuteStatus() == 1);
        assertTrue(sound.isOn());
        ScreenTaps.tap(push);
        StandInLogin.passUntil(() -> push.isEnabled() && !push.isOn());
        assertFalse(push.isOn());

        level.pause().stop().destroy();
        screens.remove(level);
        ActivityController<DetectorWarningSetActivity> again = alarmLevel(settings);
        assertTrue(((SwitchButton) again.get().findViewById(R.id.alarmSetImageView)).isOn());
        assertFalse(((SwitchButton) again.get().findViewById(R.id.appPushSetImageView)).isOn());
    }

    @Test
    public void theFourthAlarmOffersFormaldehydeRemovalAndItsPageTellsHow() {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "Formaldehyde detector"));
        Activity detector = ScreenTaps.opened(CoFormalinStatusActivity.class, screens).get();
        View manage = detector.findViewById(R.id.formalin_manage);
        StandInLogin.passUntil(() -> manage.getVisibility() == View.VISIBLE);

        ScreenTaps.tap(manage);
        FormalinFixActivity page = ScreenTaps.opened(FormalinFixActivity.class, screens).get();
        View title = ScreenTaps.withText(page, "Removing formaldehyde");
        View line = ScreenTaps.withText(page, page.getString(R.string.formalin_fix_release_line1));
        assertTrue(title.getHeight() > 0);
        assertTrue(line.getHeight() > 0);
    }

    @Test
    public void theGaugeOpensTheChartWhoseDayTabShowsTheDayChart() {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "Formaldehyde detector"));
        Activity detector = ScreenTaps.opened(CoFormalinStatusActivity.class, screens).get();
        // The gauge's centre picture takes the touch once drawn.
        ScreenTaps.layout(detector);
        View gauge = detector.findViewById(R.id.armCircleBar);
        gauge.draw(new Canvas(Bitmap.createBitmap(gauge.getWidth(), gauge.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        gauge.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, gauge.getWidth() / 2f, gauge.getHeight() / 2f, 0));
        gauge.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, gauge.getWidth() / 2f, gauge.getHeight() / 2f, 0));
        Activity chart = ScreenTaps.opened(CoFormalinSensorChartActivity.class, screens).get();

        View day = ScreenTaps.withText(chart, "Day");
        assertEquals(chart.findViewById(R.id.day_btn), day);
        ScreenTaps.tap(day);
        assertEquals(View.VISIBLE, chart.findViewById(R.id.chartDayLayout).getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.chartHourLayout).getVisibility());
    }

    /** The detector's settings open its alarm concentration page; left, the page no longer stays among the app's table load listeners (it was held for good). */
    @Test
    public void aLeftAlarmConcentrationPageLeavesTheLoadListeners() {
        Fragment settings = detectorSettings();
        ScreenTaps.tap(settings.getView().findViewById(R.id.view1));
        ActivityController<CoFormalinSensorArmSetActivity> page = ScreenTaps.opened(CoFormalinSensorArmSetActivity.class, screens);
        page.pause().stop().destroy();
        screens.remove(page);
        assertFalse(((Set<?>) ReflectionHelpers.getField(LoadTableManager.getInstance(main), "tableLoadListeners")).contains(page.get()));
    }

    /** The detector's row on the home page, then its screen's settings button: the settings page. */
    private Fragment detectorSettings() {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "Formaldehyde detector"));
        Activity detector = ScreenTaps.opened(CoFormalinStatusActivity.class, screens).get();
        ScreenTaps.tap(detector.findViewById(R.id.right_iv));
        return ScreenTaps.opened(BaseDeviceSettingActivity.class, screens).get()
                .getFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the settings' Alarm level row: its page, each switch in the row of its word. */
    private ActivityController<DetectorWarningSetActivity> alarmLevel(Fragment settings) {
        ScreenTaps.tap(settings.getView().findViewById(R.id.view2));
        ActivityController<DetectorWarningSetActivity> level = ScreenTaps.opened(DetectorWarningSetActivity.class, screens);
        assertNotNull(ScreenTaps.withText(level.get(), "Alarm level"));
        assertEquals(level.get().findViewById(R.id.alarmSetImageView).getParent(),
                ScreenTaps.withText(level.get(), "Sound").getParent());
        assertEquals(level.get().findViewById(R.id.appPushSetImageView).getParent(),
                ScreenTaps.withText(level.get(), "App notification").getParent());
        return level;
    }
}
