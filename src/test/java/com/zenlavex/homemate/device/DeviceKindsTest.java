package com.zenlavex.homemate.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.os.SystemClock;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxActivity;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxDataFragment;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxV2DataFragment;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxSetFragment;
import com.zenlavex.homemate.device.distributionbox.SetMainBreakActivity;
import com.zenlavex.homemate.device.distributionbox.controller.ControllerSortActivity;
import com.zenlavex.homemate.device.distributionbox.controller.ControllerActivity;
import com.zenlavex.homemate.device.control.CameraActivity;
import com.zenlavex.homemate.device.control.EnergyStatisticActivity;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.device.control.LightSensorActivity;
import com.zenlavex.homemate.device.control.TemperatureAndHumidityActivity;
import com.zenlavex.homemate.device.control.TemperatureUnitSetActivity;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinStatusActivity;
import com.zenlavex.homemate.device.home.otherdevice.OtherDeviceActivity;
import com.zenlavex.homemate.device.infrared.DeviceSetSelfRemoteActivity;
import com.zenlavex.homemate.device.infrared.IrSunDeviceSettingFragment;
import com.zenlavex.homemate.device.rfhub.MatchBrandActivity;
import com.zenlavex.homemate.device.magiccube.add.StbBrandListActivity;
import com.zenlavex.homemate.device.infrared.irlearn.STBIrLearnActivity;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteButtonNameActivity;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteIrLearnActivity;
import com.zenlavex.homemate.device.infrared.STBControllerActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeSettingFragment;
import com.zenlavex.homemate.device.magiccube.RemoteControlListActivity;
import com.zenlavex.homemate.device.magiccube.RemoteSettingFragment;
import com.zenlavex.homemate.device.magiccube.add.CountryListActivity;
import com.zenlavex.homemate.device.manage.ModifySelfRemoteActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceSetSelfRemoteEditActivity;
import com.zenlavex.homemate.device.manage.MixPadKeySetActivity;
import com.zenlavex.homemate.device.mixpad.MixPadBindActiivty;
import com.zenlavex.homemate.device.manage.LightProgressAdjustActivity;
import com.zenlavex.homemate.device.manage.add.AddUnbindDeviceActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.mixpad.MixPadSettingFragment;
import com.zenlavex.homemate.device.mixpad.SelectBindSceneActivity;
import com.zenlavex.homemate.device.rfhub.MatchBrandActivity;
import com.zenlavex.homemate.device.rfhub.RfHubControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.setting.CoFormalinDectorSettingFragment;
import com.zenlavex.homemate.device.setting.SocketAndSwitchSettingFragment;
import com.zenlavex.homemate.device.smartlock.GestureActivity;
import com.zenlavex.homemate.device.smartlock.LockMemberListActivity;
import com.zenlavex.homemate.device.smartlock.LockSettingFragment;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.prefs.LockPrefs;
import com.zenlavex.homemate.device.vrv.VrvAcControlActivity;
import com.zenlavex.homemate.device.vrv.VrvAcSettingFragment;
import com.zenlavex.homemate.device.water.PinkeWaterSettingFragment;
import com.zenlavex.homemate.device.water.WaterControlActivity;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningActivity;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningContactActivity;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningEditContactActivity;
import com.zenlavex.homemate.device.ys.YsCameraActivity;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.util.SensorLevelUtil;
import com.zenlavex.homemate.view.custom.chartview.ChartView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.HomeServer;

/**
 * Each kind of the demo family's devices, signed in as the demo account: its home row (or where
 * the app opens it) opens its own screen, a control there reaches the stand-in home server and
 * the screen shows the reported state, and its settings show the kind's settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceKindsTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    private MainActivity main;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        main = (MainActivity) screens.get(0).get();
    }

    /** The screens close, as the user leaves them (their timers stop). */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    /** The screen the app starts next, created and shown. */
    private <T extends Activity> T opened(Class<T> screen) {
        return ScreenTaps.opened(screen, screens).get();
    }

    /** The settings page that the settings screen opened next shows. */
    private Fragment settingsPage() {
        return opened(BaseDeviceSettingActivity.class).getFragmentManager().findFragmentById(R.id.container);
    }

    /** The bar's right item, as it shows (a word or an image). */
    private static View barButton(Activity screen) {
        View word = screen.findViewById(R.id.right_tv);
        return word.getVisibility() == View.VISIBLE ? word : screen.findViewById(R.id.right_iv);
    }

    /** Taps the entry of the menu that the screen's bar shows. */
    private void tapMenu(Activity screen, int title) {
        ScreenTaps.tap(barButton(screen));
        ScreenTaps.tap(listRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), screen.getString(title)));
    }

    /** The row of the window's list that shows the text, once the window is laid out. */
    private static View listRow(View window, String text) {
        View row = ScreenTaps.withText(ScreenTaps.laidOut(window.getRootView(), 800), text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void kettleBoilsAndItsSettingsShowTheFilter() {
        StandInLogin.homeDeviceRow(main, "Kettle").performClick();
        WaterControlActivity kettle = opened(WaterControlActivity.class);
        View modes = kettle.findViewById(R.id.rl_panel_bottom_info);
        assertEquals(View.INVISIBLE, modes.getVisibility());

        kettle.findViewById(R.id.tv_water_power).performClick();
        StandInLogin.passUntil(() -> modes.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, modes.getVisibility());
        assertEquals(1, DeviceStatusDao.getInstance().findByDeviceId("dev0009kettle").getValue1());
        tapMenu(kettle, R.string.setting);
        assertTrue(settingsPage() instanceof PinkeWaterSettingFragment);
    }

    /** The kettle switched on and then locked takes no mode: its model's own mode buttons are off too. */
    @Test
    public void aLockedKettleTakesNoMode() {
        try {
            StandInLogin.homeDeviceRow(main, "Kettle").performClick();
            WaterControlActivity kettle = opened(WaterControlActivity.class);
            View soup = kettle.findViewById(R.id.tv_water_soup);
            ScreenTaps.tap(kettle.findViewById(R.id.tv_water_power));
            StandInLogin.passUntil(soup::isEnabled);
            assertTrue(soup.isShown() && soup.isEnabled());

            ScreenTaps.tap(kettle.findViewById(R.id.tv_water_lock));
            StandInLogin.passUntil(() -> !soup.isEnabled());

            assertFalse(soup.isEnabled());
            assertFalse(kettle.findViewById(R.id.tv_water_desssert).isEnabled());
        } finally {
            HomeServer.reload();
        }
    }

    @Test
    public void centralAcGearOpensItsScreenWhichSwitchesItOn() {
        View row = StandInLogin.homeDeviceRow(main, "Central AC");
        row.findViewById(R.id.iv_home_setting).performClick();
        VrvAcControlActivity ac = opened(VrvAcControlActivity.class);
        View running = ac.findViewById(R.id.infoView);
        assertEquals(View.INVISIBLE, running.getVisibility());

        ac.findViewById(R.id.power).performClick();
        StandInLogin.passUntil(() -> running.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, running.getVisibility());
        tapMenu(ac, R.string.setting);
        assertTrue(settingsPage() instanceof VrvAcSettingFragment);
    }

    @Test
    public void lightSensorShowsItsReadingAndOpensItsSettings() {
        StandInLogin.homeDeviceRow(main, "Light sensor").performClick();
        LightSensorActivity sensor = opened(LightSensorActivity.class);
        // Its 24-hour chart shows the day of readings that the home server keeps.
        TextView day = sensor.findViewById(R.id.dateTextView);
        StandInLogin.passUntil(() -> "2026-12-12".equals(day.getText().toString()));
        assertEquals("2026-12-12", day.getText().toString());
        View chart = ScreenTaps.find(ScreenTaps.laidOut(sensor.getWindow().getDecorView(), 800), true, view -> view instanceof ChartView);
        Map<?, ?> hours = (Map<?, ?>) field(chart, "chartData");
        assertEquals(24, hours.values().stream().filter(Objects::nonNull).count());

        barButton(sensor).performClick();
        assertTrue(settingsPage() instanceof SocketAndSwitchSettingFragment);
    }

    /** The humidity sensor's screen shows the humidity its state reports (45 %). */
    @Test
    public void humiditySensorShowsItsHumidity() {
        StandInLogin.homeDeviceRow(main, "Humidity sensor").performClick();
        TemperatureAndHumidityActivity sensor = opened(TemperatureAndHumidityActivity.class);

        assertNotNull(ScreenTaps.withText(sensor, "45"));
    }

    /** Temperature sensor -> settings -> temperature unit -> ℉ -> back: its screen shows its 21.5 ℃ as 72 ℉ (rounded as the app rounds). */
    @Test
    public void theTemperatureSwitchedToFahrenheitInItsSettingsShowsInFahrenheit() {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "Temperature sensor"));
        TemperatureAndHumidityActivity sensor = opened(TemperatureAndHumidityActivity.class);
        assertNotNull(ScreenTaps.withText(sensor, "22"));
        ScreenTaps.tap(barButton(sensor));
        ScreenTaps.tap(settingsPage().getView().findViewById(R.id.unitView));
        ActivityController<TemperatureUnitSetActivity> units = ScreenTaps.opened(TemperatureUnitSetActivity.class, screens);
        ScreenTaps.tap((View) ScreenTaps.withText(units.get(), "℉").getParent());
        ScreenTaps.tap(units.get().findViewById(R.id.left_iv));
        assertTrue(units.get().isFinishing());
        screens.remove(units);
        units.pause().stop().destroy();

        assertNotNull(ScreenTaps.withText(sensor, "℉"));
        assertNotNull(ScreenTaps.withText(sensor, String.valueOf(Math.round(22 * 1.8 + 32))));
    }

    /**
     * The CO detector shows its reading; its light (settings -> light), set to 60 on the slider,
     * goes out as that level's brightness, which the detector reports back when its screen shows again.
     */
    @Test
    public void coDetectorsLightTakesTheLevelSet() {
        StandInLogin.homeDeviceRow(main, "CO detector").performClick();
        CoFormalinStatusActivity detector = opened(CoFormalinStatusActivity.class);
        StandInLogin.passUntil(() -> new SensorDataLastDao().getByUid("demo43co") != null);
        assertEquals(12, new SensorDataLastDao().getByUid("demo43co").getCoConcentration());

        barButton(detector).performClick();
        Fragment settings = settingsPage();
        assertTrue(settings instanceof CoFormalinDectorSettingFragment);
        settings.getView().findViewById(R.id.view4).performClick();
        LightProgressAdjustActivity light = opened(LightProgressAdjustActivity.class);
        ScreenTaps.layout(light);
        SeekBar level = light.findViewById(R.id.discrete);
        float x = level.getPaddingLeft() + 0.6f * (level.getWidth() - level.getPaddingLeft() - level.getPaddingRight());
        long now = android.os.SystemClock.uptimeMillis();
        level.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, level.getHeight() / 2f, 0));
        level.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, level.getHeight() / 2f, 0));
        assertEquals(60, level.getProgress());
        StandInLogin.pass(1000);

        // The detector's screen shows again and loads the light's state from the detector.
        screens.get(screens.size() - 3).pause().resume();
        StandInLogin.pass(2000);
        assertEquals(SensorLevelUtil.ratioToIndex(60), new SensorEventDao().getByUid("demo43co").getBrightness());
    }

    /** The CO detector's history row opens its status records: the detector's own alarm of the data file. */
    @Test
    public void coDetectorsHistoryListsItsRecords() {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "CO detector"));
        ScreenTaps.tap(opened(CoFormalinStatusActivity.class).findViewById(R.id.history_layout));
        SensorStatusRecordActivity history = opened(SensorStatusRecordActivity.class);
        StandInLogin.passUntil(() -> ScreenTaps.withText(history, "CO level too high") != null);

        assertNotNull(ScreenTaps.withText(history, "CO level too high"));
        assertNull(ScreenTaps.withText(history, "Door opened"));
    }

    /**
     * The TV remote of the IR repeater opens its set-top box remote; its learned key is sent; its
     * settings' key learning opens the set-top box learning screen, which shows that key learned.
     */
    @Test
    public void tvRemoteOpensItsRemoteAndSendsItsLearnedKey() {
        StandInLogin.homeDeviceRow(main, "TV remote").performClick();
        STBControllerActivity remote = opened(STBControllerActivity.class);
        View power = remote.findViewById(R.id.irButtonPower);
        assertEquals(1f, power.getAlpha(), 0f);

        power.performClick();
        StandInLogin.passUntil(() -> DeviceStatusDao.getInstance().findByDeviceId("dev0007ir").getValue1() == 0);

        assertEquals(0, DeviceStatusDao.getInstance().findByDeviceId("dev0007ir").getValue1());
        barButton(remote).performClick();
        Fragment settings = settingsPage();
        assertTrue(settings instanceof IrSunDeviceSettingFragment);
        settings.getView().findViewById(R.id.irLearn).performClick();
        IrButton learnedPower = opened(STBIrLearnActivity.class).findViewById(R.id.irButtonPower);
        assertTrue(learnedPower.isLearned());
        assertEquals("Power", learnedPower.getKeyName());
    }

    /** A camera of another platform (camera record type 0: neither the camera platform's nor an EZ camera) opens its camera screen with its id, and its settings. */
    @Test
    public void otherPlatformCameraOpensItsScreenAndSettings() {
        StandInLogin.homeDeviceRow(main, "Garage camera").performClick();
        CameraActivity camera = opened(CameraActivity.class);
        assertEquals("demo43camera", ((TextView) camera.findViewById(R.id.cameraUidTextView)).getText().toString());

        barButton(camera).performClick();
        assertTrue(settingsPage() instanceof SocketAndSwitchSettingFragment);
    }

    @Test
    public void distributionBoxShowsItsReadingsAndSwitchesABreaker() {
        StandInLogin.homeDeviceRow(main, "Distribution box").performClick();
        DistributionBoxActivity box = opened(DistributionBoxActivity.class);
        TextView power = box.findViewById(R.id.power);
        StandInLogin.passUntil(() -> !"--".equals(power.getText().toString()));

        assertTrue(power.getText().toString(), power.getText().toString().contains("11"));
        // This month's energy, from the home server's monthly energy table.
        TextView energy = box.findViewById(R.id.powerNum);
        StandInLogin.passUntil(() -> "36.4".equals(energy.getText().toString()));
        assertEquals("36.4", energy.getText().toString());
        View electric = box.findViewById(R.id.electricView);
        ScreenTaps.layout(box);
        assertTrue(electric.isShown() && electric.getHeight() > 0);
        electric.performClick();
        opened(EnergyStatisticActivity.class);
        tapMenu(box, R.string.setting);
        assertTrue(settingsPage() instanceof DistributionBoxSetFragment);

        ListView breakers = box.findViewById(R.id.controllerList);
        StandInLogin.passUntil(() -> breakers.getAdapter().getCount() > 0);
        breakers.performItemClick(breakers.getAdapter().getView(0, null, breakers), 0, 0);
        ControllerActivity breaker = opened(ControllerActivity.class);
        SwitchButton onOff = breaker.findViewById(R.id.onOff);
        assertTrue(onOff.isOn());
        onOff.performClick();
        tapText(ScreenTaps.dialogText(breaker.getString(R.string.controller_switch_dialog_right_off)), breaker.getString(R.string.controller_switch_dialog_right_off));
        StandInLogin.passUntil(() -> !onOff.isOn());

        assertFalse(onOff.isOn());
    }

    /** The home page's distribution box -> settings -> alarm notice. */
    private SecurityWarningActivity boxAlarmNotice(MainActivity home) {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(home, "Distribution box"));
        tapMenu(opened(DistributionBoxActivity.class), R.string.setting);
        ScreenTaps.tap(opened(BaseDeviceSettingActivity.class).findViewById(R.id.cv_remind_type));
        return opened(SecurityWarningActivity.class);
    }

    /** The contact list's rows, as it shows them once laid out. */
    private static boolean lists(Activity contacts, String row) {
        return ScreenTaps.withText(contacts, row) != null;
    }

    @Test
    public void aSecurityContactOfTheDistributionBoxIsAddedListedKeptAndDeleted() throws Exception {
        try {
            // Alarms by phone call need the account's phone number.
            StandInLogin.bindPhone(main, "13900139000");
            screens.add(Robolectric.buildActivity(MainActivity.class).setup());
            SecurityWarningActivity notice = boxAlarmNotice((MainActivity) screens.get(screens.size() - 1).get());
            ScreenTaps.tap(notice.findViewById(R.id.appAndPhone));
            SecurityWarningContactActivity contacts = opened(SecurityWarningContactActivity.class);
            ActivityController<?> contactsScreen = screens.get(screens.size() - 1);
            ScreenTaps.tap(contacts.findViewById(R.id.addContactButton));
            SecurityWarningEditContactActivity edit = opened(SecurityWarningEditContactActivity.class);
            ((EditText) edit.findViewById(R.id.contactEditText)).setText("13800138000");
            ScreenTaps.tap(edit.findViewById(R.id.right_tv));
            assertEquals(edit.getString(R.string.security_warning_contact_name_empty), ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
            ((EditText) edit.findViewById(R.id.nameEditText)).setText("Ann");
            ScreenTaps.tap(edit.findViewById(R.id.right_tv));
            StandInLogin.passUntil(edit::isFinishing);
            contactsScreen.pause().resume();
            assertTrue(lists(contacts, "Ann  13800138000"));

            // At the next sign-in the server's data holds the contact.
            assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
            screens.add(Robolectric.buildActivity(MainActivity.class).setup());
            notice = boxAlarmNotice((MainActivity) screens.get(screens.size() - 1).get());
            ScreenTaps.tap(notice.findViewById(R.id.contact));
            SecurityWarningContactActivity kept = opened(SecurityWarningContactActivity.class);
            assertTrue(lists(kept, "Ann  13800138000"));

            // Tapped in the list, the contact is deleted from its details.
            ActivityController<?> keptScreen = screens.get(screens.size() - 1);
            ScreenTaps.tap((View) ScreenTaps.withText(kept, "Ann  13800138000").getParent());
            SecurityWarningEditContactActivity ann = opened(SecurityWarningEditContactActivity.class);
            ScreenTaps.tap(ann.findViewById(R.id.deleteButton));
            StandInLogin.passUntil(ann::isFinishing);
            keptScreen.pause().resume();
            assertFalse(lists(kept, "Ann  13800138000"));
        } finally {
            HomeServer.reload();
        }
    }

    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The distribution box's settings: its breaker order page renames a breaker, the space of its new name kept. */
    @Test
    public void aBreakerRenamedInTheBoxSettingsKeepsTheSpaceInItsName() {
        try {
            ScreenTaps.tap(boxSettings().getView().findViewById(R.id.cv_controller_sort));
            ControllerSortActivity breakers = opened(ControllerSortActivity.class);
            ScreenTaps.tap(listRow(breakers.findViewById(R.id.controllerList), "Oven circuit"));
            StandInLogin.pass(200);
            View dialog = ScreenTaps.dialog(view -> view.getId() == R.id.et_dialog_input).getWindow().getDecorView();
            ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("Dryer circuit");
            ScreenTaps.tap(dialog.findViewById(R.id.tv_dialog_right));
            StandInLogin.passUntil(() -> "Dryer circuit".equals(DeviceDao.getInstance().getDeviceById("dev0013breaker").getDeviceName()));

            assertEquals("Dryer circuit", DeviceDao.getInstance().getDeviceById("dev0013breaker").getDeviceName());
        } finally {
            HomeServer.reload();
        }
    }

    /** Breaker order: the breaker dragged onto the first row and saved is listed first by the box after a new sign-in. */
    @Test
    public void aBreakerDraggedToTheTopIsListedFirstAfterANewSignIn() throws Exception {
        try {
            ScreenTaps.tap(boxSettings().getView().findViewById(R.id.cv_controller_sort));
            ControllerSortActivity breakers = opened(ControllerSortActivity.class);
            ListView list = breakers.findViewById(R.id.controllerList);
            ScreenTaps.layout(breakers);
            String first = name(list, 0);
            String moved = name(list, list.getChildCount() - 1);
            drag(list, list.getChildAt(list.getChildCount() - 1).findViewById(R.id.drag_handle), list.getChildAt(0));
            ScreenTaps.tap(breakers.findViewById(R.id.right_tv));
            StandInLogin.passUntil(breakers::isFinishing);

            signIn();
            ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "Distribution box"));
            DistributionBoxActivity screen = opened(DistributionBoxActivity.class);
            ListView box = screen.findViewById(R.id.controllerList);
            StandInLogin.passUntil(() -> ScreenTaps.withText(screen, first) != null && box.getChildCount() > 1);
            assertEquals(moved, name(box, 0));
            assertEquals(first, name(box, 1));
        } finally {
            HomeServer.reload();
        }
    }

    /** The breaker name that the list's row shows. */
    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.controllerName)).getText().toString();
    }

    /** Presses the shown handle until the list picks its row up (a long press), then drops it on the other row. */
    private static void drag(ListView list, View handle, View onto) {
        ScreenTaps.laidOut(list.getRootView(), 800);
        assertTrue(handle.isShown() && handle.getHeight() > 0 && onto.isShown() && onto.getHeight() > 0);
        int[] at = new int[2];
        int[] listAt = new int[2];
        list.getLocationInWindow(listAt);
        handle.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] - listAt[0] + 5, at[1] - listAt[1] + 5, 0));
        StandInLogin.pass(1000);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, onto.getTop() + 5, 0));
    }

    /** The distribution box's alarm notice shows its rows with their labels. */
    @Test
    public void theBoxsAlarmNoticeShowsItsLabelledRows() {
        SecurityWarningActivity notice = boxAlarmNotice(main);

        for (int label : new int[]{R.string.security_warning_setting_app, R.string.security_warning_setting_app_phone,
                R.string.security_warning_members, R.string.security_warning_left_count}) {
            View row = (View) ScreenTaps.withText(notice, notice.getString(label)).getParent();
            assertTrue(notice.getString(label), row.getHeight() >= 48);
        }
    }

    /** The distribution box (type 64), its screen left: its readings page no longer stays among the app's table load listeners (it was held for good). */
    @Test
    public void aLeftDistributionBoxsReadingsPageLeavesTheLoadListeners() {
        Fragment readings = readingsOfALeftBox("Distribution box");
        assertTrue(readings instanceof DistributionBoxDataFragment);
        assertFalse(((Set<?>) field(LoadTableManager.getInstance(main), "tableLoadListeners")).contains(readings));
    }

    /** The main switch box (type 104), its screen left: its readings page no longer stays among the app's table load listeners (it was held for good). */
    @Test
    public void aLeftMainSwitchBoxsReadingsPageLeavesTheLoadListeners() {
        Fragment readings = readingsOfALeftBox("Main switch box");
        assertTrue(readings instanceof DistributionBoxV2DataFragment);
        assertFalse(((Set<?>) field(LoadTableManager.getInstance(main), "tableLoadListeners")).contains(readings));
    }

    /** The box's row opens its screen, left then by the bar's back: the readings page that the screen showed. */
    private Fragment readingsOfALeftBox(String row) {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, row));
        ActivityController<DistributionBoxActivity> box = ScreenTaps.opened(DistributionBoxActivity.class, screens);
        Fragment readings = box.get().getFragmentManager().findFragmentById(R.id.fragmentContent);
        leave(box);
        return readings;
    }

    /** Distribution box -> menu's settings: the box's settings page. */
    private Fragment boxSettings() {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "Distribution box"));
        DistributionBoxActivity box = opened(DistributionBoxActivity.class);
        tapMenu(box, R.string.setting);
        Fragment settings = settingsPage();
        assertTrue(settings instanceof DistributionBoxSetFragment);
        return settings;
    }

    /** The curtain's quick control (a tap on its row): the timer icon shows and opens the curtain's timings. */
    @Test
    public void curtainQuickControlsTimerOpensItsTimings() {
        StandInLogin.homeDeviceRow(main, "Curtain").performClick();
        View[] timers = new View[1];
        StandInLogin.passUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                timers[0] = timers[0] != null ? timers[0] : dialog.findViewById(R.id.iv_bottom_timer);
            }
            return timers[0] != null;
        });
        View timer = timers[0];
        ScreenTaps.laidOut(timer.getRootView(), 800);
        assertTrue(timer.isShown() && timer.getHeight() > 0);

        timer.performClick();
        assertEquals("Curtain", ((Device) opened(DeviceTimingListActivity.class).getIntent().getSerializableExtra("device")).getDeviceName());
    }

    private static void tapText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tapText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void irHubListsItsRemotesWhoseSettingsAreTheRemotes() {
        StandInLogin.homeDeviceRow(main, "IR hub").performClick();
        MagicCubeActivity hub = opened(MagicCubeActivity.class);
        assertNotEquals("0", ((TextView) hub.findViewById(R.id.deviceAddedNum)).getText().toString());

        hub.findViewById(R.id.ll_device_added_num).performClick();
        RemoteControlListActivity remotes = opened(RemoteControlListActivity.class);
        ListView list = remotes.findViewById(R.id.lv_devices);
        View tv = list.getAdapter().getView(0, null, list);
        list.performItemClick(tv, 0, 0);
        assertTrue(settingsPage() instanceof RemoteSettingFragment);
    }

    /** A remote of the IR hub needs its IR codes, which the IR code service refuses. */
    @Test
    public void irHubRemoteStopsAtItsIrCodes() {
        ShadowToast.reset();
        StandInLogin.homeDeviceRow(main, "TV").performClick();
        StandInLogin.passUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(main.getString(R.string.allone_error_data_tip), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The IR hub's custom remote (no IR code brand) opens its key screen: keys named there are
     * kept by the home server, listed in its edit screen, renamed or deleted there, and listed as
     * left after a new sign-in.
     */
    @Test
    public void customRemoteKeysAreNamedListedRenamedDeletedAndKept() throws Exception {
        try {
            ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "Fan remote"));
            Activity keys = opened(DeviceSetSelfRemoteActivity.class);
            for (String key : new String[]{"Swing", "Timer"}) {
                ScreenTaps.tap(ScreenTaps.withText(keys, "+"));
                DeviceSetSelfRemoteButtonNameActivity name = opened(DeviceSetSelfRemoteButtonNameActivity.class);
                ((EditText) name.findViewById(R.id.etRemoteName)).setText(key);
                ScreenTaps.tap(name.findViewById(R.id.btnSave));
                keys = opened(DeviceSetSelfRemoteIrLearnActivity.class);
            }
            ScreenTaps.tap(keys.findViewById(R.id.right_tv));
            DeviceSetSelfRemoteEditActivity edit = opened(DeviceSetSelfRemoteEditActivity.class);
            ScreenTaps.tap(ScreenTaps.withText(edit, "Timer"));
            ModifySelfRemoteActivity rename = opened(ModifySelfRemoteActivity.class);
            ((EditText) rename.findViewById(R.id.keyName_et)).setText("Sleep");
            ScreenTaps.tap(rename.findViewById(R.id.right_tv));
            StandInLogin.passUntil(rename::isFinishing);
            ScreenTaps.tap(ScreenTaps.withText(edit, "Swing"));
            ModifySelfRemoteActivity delete = opened(ModifySelfRemoteActivity.class);
            ScreenTaps.tap(delete.findViewById(R.id.btnDelete));
            StandInLogin.passUntil(delete::isFinishing);

            assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
            screens.add(Robolectric.buildActivity(MainActivity.class).setup());
            ScreenTaps.tap(StandInLogin.homeDeviceRow(screens.get(screens.size() - 1).get(), "Fan remote"));
            Activity kept = opened(DeviceSetSelfRemoteActivity.class);
            assertNotNull(ScreenTaps.withText(kept, "Sleep"));
            assertNull(ScreenTaps.withText(kept, "Swing"));
        } finally {
            HomeServer.reload();
        }
    }

    /** The main switch box (type 104) asks for its main breaker first; the choice is saved and shown when the page opens again. */
    @Test
    public void mainSwitchBoxSavesItsMainBreakerShownOnReopening() {
        StandInLogin.homeDeviceRow(main, "Main switch box").performClick();
        DistributionBoxActivity box = opened(DistributionBoxActivity.class);
        SetMainBreakActivity choice = opened(SetMainBreakActivity.class);
        breakerCheckBox(choice, "Leakage breaker B").performClick();
        StandInLogin.pass(200);
        choice.findViewById(R.id.right_tv).performClick();
        StandInLogin.passUntil(choice::isFinishing);

        tapMenu(box, R.string.setting);
        settingsPage().getView().findViewById(R.id.set_main_break).performClick();
        SetMainBreakActivity again = opened(SetMainBreakActivity.class);
        assertTrue(breakerCheckBox(again, "Leakage breaker B").isChecked());
        assertFalse(breakerCheckBox(again, "Leakage breaker A").isChecked());
    }

    /** The check box of the breaker's row in the main breaker page, laid out. */
    private static CheckBox breakerCheckBox(Activity page, String breaker) {
        View row = ScreenTaps.withText(page, breaker);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.mCheckBox);
    }

    /** The EZ camera (camera record type 1) opens the EZ camera screen with its camera id. */
    @Test
    public void ezCameraOpensItsEzCameraScreen() {
        StandInLogin.homeDeviceRow(main, "Porch camera").performClick();
        YsCameraActivity camera = opened(YsCameraActivity.class);

        assertEquals("demoezcamera0001", ((TextView) camera.findViewById(R.id.cameraUidTextView)).getText().toString());
    }

    @Test
    public void rfHubSettingsChooseTheCountryThenOpenTheHub() {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "RF hub"));
        RfHubControlActivity hub = opened(RfHubControlActivity.class);
        assertEquals("1", ((TextView) hub.findViewById(R.id.deviceAddedNum)).getText().toString());

        ScreenTaps.tap(barButton(hub));
        Fragment settings = settingsPage();
        assertTrue(settings instanceof MagicCubeSettingFragment);
        ScreenTaps.tap(settings.getView().findViewById(R.id.countryView));
        CountryListActivity countries = opened(CountryListActivity.class);
        ScreenTaps.layout(countries);
        // The list's first row under its header: the first country, ticked once tapped.
        View country = ((ListView) countries.findViewById(R.id.device_lv)).getChildAt(1);
        ScreenTaps.tap(country.findViewById(R.id.rl_brand_layout));
        ScreenTaps.layout(countries);
        assertTrue(country.findViewById(R.id.imageChoice).isShown());
        ScreenTaps.tap(countries.findViewById(R.id.right_tv));
        assertEquals("RF hub", opened(RfHubControlActivity.class).getDevice().getDeviceName());
    }

    /** Where the phone finds no place, the country list shows no located country above the list. */
    @Test
    public void countryListWithNoPlaceFoundShowsNoLocatedCountry() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "RF hub"));
        ScreenTaps.tap(barButton(opened(RfHubControlActivity.class)));
        ScreenTaps.tap(settingsPage().getView().findViewById(R.id.countryView));
        CountryListActivity countries = opened(CountryListActivity.class);
        // The location service that the list starts once the permission is granted: it finds no
        // place and reports no country.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        try {
            View located = countries.findViewById(R.id.countryHeadView);
            StandInLogin.passUntil(() -> located.getVisibility() == View.GONE);

            assertEquals(View.GONE, located.getVisibility());
        } finally {
            service.destroy();
        }
    }

    /**
     * A set-top box remote added on the RF hub reaches the set-top box list, which asks the IR code
     * SDK for its brands and operators: the refused licence stops it there.
     */
    @Test
    public void setTopBoxAddedOnTheRfHubStopsAtTheRefusedBrandList() {
        StandInLogin.homeDeviceRow(main, "RF hub").performClick();
        RfHubControlActivity hub = opened(RfHubControlActivity.class);
        hub.findViewById(R.id.deviceAdd).performClick();
        MatchBrandActivity add = opened(MatchBrandActivity.class);
        ShadowToast.reset();
        ScreenTaps.withText(add, add.getString(R.string.device_set_top_box)).performClick();
        opened(StbBrandListActivity.class);
        StandInLogin.passUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(add.getString(R.string.get_device_brand_fail), ShadowToast.getTextOfLatestToast());
    }

    /** The BLE lock, bound to the hub, shows its stored state (closed, locked) and opens its lock settings. */
    @Test
    public void bleLockShowsItsStoredStateAndOpensItsLockSettings() {
        StandInLogin.homeDeviceRow(main, "Back door lock").performClick();
        SmartLockActivity lock = opened(SmartLockActivity.class);
        TextView state = lock.findViewById(R.id.tv_danger_type_title);
        StandInLogin.passUntil(() -> lock.getString(R.string.t1_closed).equals(state.getText().toString()));
        assertEquals(lock.getString(R.string.t1_closed), state.getText().toString());
        assertEquals(lock.getString(R.string.t1_locked), ((TextView) lock.findViewById(R.id.tv_t1_normal_status1)).getText().toString());

        barButton(lock).performClick();
        Fragment settings = settingsPage();
        assertTrue(settings instanceof LockSettingFragment);
        // The lock's member list finds the lock by its address and stays open.
        settings.getView().findViewById(R.id.memberView).performClick();
        assertFalse(opened(LockMemberListActivity.class).isFinishing());
    }

    /** The BLE lock's Authorize: the lock password set twice on its password screen, Authorize then opens the temporary passwords, whose add opens the authorization. */
    @Test
    public void bleLockAuthorizeSetsTheLockPasswordAndOpensItsAuthorization() {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "Back door lock"));
        SmartLockActivity lock = opened(SmartLockActivity.class);
        ScreenTaps.tap(lock.findViewById(R.id.tv_auth));
        GestureActivity password = opened(GestureActivity.class);
        for (int i = 0; i < 2; i++) {
            ((EditText) password.findViewById(R.id.et_gesture_password)).setText("2580");
            ScreenTaps.tap(password.findViewById(R.id.btn_gesture_confirm));
        }
        assertTrue(password.isFinishing());

        ScreenTaps.tap(lock.findViewById(R.id.tv_auth));
        StandInLogin.pass(200);
        assertTrue(lock.getCurrentFragment() instanceof BleTemporaryPasswordFragment);
        ScreenTaps.tap(lock.findViewById(R.id.right_tv));
        StandInLogin.pass(200);
        assertTrue(lock.getCurrentFragment() instanceof AuthLockFragment);
        LockPrefs.clearLockPassword();
    }

    /** Home -> add device: the device that waits unbound is offered; added, it is listed on the home page. */
    @Test
    public void anUnboundDeviceOfferedIsBoundAndListedOnTheHomePage() {
        try {
            ScreenTaps.tap(main.findViewById(R.id.addDeviceImageView));
            DeviceAddListActivity add = opened(DeviceAddListActivity.class);
            TextView offer = add.findViewById(R.id.unbindDeviceTextView);
            StandInLogin.passUntil(() -> offer.getVisibility() == View.VISIBLE);
            // The offer shows the devices of the last search at once; its own search then answers.
            StandInLogin.pass(1500);
            // Named by its kind in the device-add list (no product description of its model).
            assertEquals("New device found: Wi-Fi socket", offer.getText().toString());
            ScreenTaps.tap(offer);
            AddUnbindDeviceActivity bind = opened(AddUnbindDeviceActivity.class);
            ScreenTaps.tap(bind.findViewById(R.id.nextButton));
            StandInLogin.passUntil(bind::isFinishing);
            // The app loads the family's data again once the device is bound.
            StandInLogin.pass(2000);

            assertNotNull(StandInLogin.homeDeviceRow(main, "Wi-Fi socket"));
        } finally {
            HomeServer.reload();
        }
    }

    /** The curtain's screen lists its four common positions; a tap on one moves the curtain there. */
    @Test
    public void curtainGoesToTheCommonPositionTapped() {
        StandInLogin.homeDeviceRow(main, "Curtain").findViewById(R.id.iv_home_setting).performClick();
        CurtainCommonActivity curtain = opened(CurtainCommonActivity.class);
        TextView half = curtain.findViewById(R.id.frequentlyModeThree);
        assertEquals("Closed", ((TextView) curtain.findViewById(R.id.frequentlyModeOne)).getText().toString());
        assertEquals("Half open", half.getText().toString());

        half.performClick();
        StandInLogin.passUntil(() -> DeviceStatusDao.getInstance().findByDeviceId("dev0003curtain").getValue1() == 50);
        assertEquals(50, DeviceStatusDao.getInstance().findByDeviceId("dev0003curtain").getValue1());
    }

    /** The RF hub's add: a curtain or a socket, its brands listed from the server's table, a brand picked: the pairing step. */
    @Test
    public void rfHubListsCurtainAndSocketBrandsAndAPickedBrandReachesPairing() {
        int[] kinds = {R.id.add_curtain_tv, R.id.add_socket_tv};
        String[] brands = {"Demo curtains", "Demo sockets"};
        for (int i = 0; i < kinds.length; i++) {
            String brand = brands[i];
            ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "RF hub"));
            ScreenTaps.tap(opened(RfHubControlActivity.class).findViewById(R.id.deviceAdd));
            MatchBrandActivity match = opened(MatchBrandActivity.class);
            ScreenTaps.tap(match.findViewById(kinds[i]));
            StandInLogin.passUntil(() -> ScreenTaps.withText(match, brand) != null);
            ScreenTaps.tap(ScreenTaps.withText(match, brand));

            assertEquals(brand, 2, ((ViewPager) match.findViewById(R.id.viewpager)).getCurrentItem());
        }
    }

    /**
     * The MixPad (home's other devices) opens its settings: its devices list shows the device the
     * MixPad is given (removed by its row's swipe menu only), its key settings show the keys, its
     * scenes row opens the scene picker.
     */
    @Test
    public void mixPadSettingsListItsDevicesKeysAndScenes() {
      try {
        Fragment settings = mixPadSettings();

        // Its Add lists the family's other devices to choose from; those ticked are listed on return.
        MixPadBindActiivty devices = mixPadDeviceChoices(settings);
        StandInLogin.passUntil(() -> ScreenTaps.withText(devices, "Curtain") != null);
        ListView choices = devices.findViewById(R.id.lv_device);
        assertEquals("the gap row between rooms", Arrays.asList(10), rowsBetween(choices, "Floor heating", "Curtain"));
        ScreenTaps.tap(ScreenTaps.rowOf(choices, ScreenTaps.withText(devices, "Curtain")));
        ScreenTaps.tap(ScreenTaps.rowOf(choices, ScreenTaps.withText(devices, "Fresh air unit")));
        ScreenTaps.tap(ScreenTaps.withText(devices, "Done (2)"));
        StandInLogin.passUntil(() -> devices.findViewById(R.id.lv_device) == null && ScreenTaps.withText(devices, "Fresh air unit") != null);
        assertNotNull(ScreenTaps.withText(devices, "Curtain"));
        assertNotNull(ScreenTaps.withText(devices, "Fresh air unit"));
        // A tap on the closed row's right strip removes nothing; a left swipe from its middle opens its Remove.
        ListView bound = devices.findViewById(R.id.swipeListView);
        assertEquals("the gap row between kinds", Arrays.asList(10), rowsBetween(bound, "Ceiling light", "Curtain"));
        View name = ScreenTaps.withText(devices, "Ceiling light");
        View light = ScreenTaps.rowOf(bound, name);
        float y = light.getTop() + light.getHeight() / 2f;
        ScreenTaps.stroke(bound, y, 440, 440);
        StandInLogin.pass(1000);
        assertNotNull("a tap on the closed row removed it", ScreenTaps.withText(devices, "Ceiling light"));
        int x = ScreenTaps.x(name);
        ScreenTaps.stroke(bound, y, 300, 60);
        View remove = ScreenTaps.withText(light, "Remove");
        assertEquals("the swipe opened the menu", x - ((View) remove.getParent()).getWidth(), ScreenTaps.x(name));
        assertEquals("the menu takes the row's height", light.getHeight(), remove.getHeight());
        ScreenTaps.tap(remove);
        StandInLogin.passUntil(() -> ScreenTaps.withText(devices, "Ceiling light") == null);
        assertNull(ScreenTaps.withText(devices, "Ceiling light"));

        StandInLogin.tap(settings.getView().findViewById(R.id.keySet));
        MixPadKeySetActivity keys = opened(MixPadKeySetActivity.class);
        for (int key = 1; key <= 6; key++) {
            View row = (View) ScreenTaps.withText(keys, "Key " + key).getParent();
            assertTrue(row.getHeight() >= 48);
        }

      } finally {
        HomeServer.reload();
      }
    }

    @Test
    public void mixPadScenesAreAddedListedAndTakenOff() {
      try {
        Fragment settings = mixPadSettings();
        StandInLogin.tap(settings.getView().findViewById(R.id.showScene));
        ActivityController<MixPadBindActiivty> boundScreen = ScreenTaps.opened(MixPadBindActiivty.class, screens);
        MixPadBindActiivty bound = boundScreen.get();
        StandInLogin.passUntil(() -> ScreenTaps.withText(bound, "No scenes yet.") != null);
        assertNotNull(ScreenTaps.withText(bound, "No scenes yet."));
        // Add: the picker's Home and Reading, done, are listed on return.
        ScreenTaps.tap(bound.findViewById(R.id.right_tv));
        SelectBindSceneActivity picker = opened(SelectBindSceneActivity.class);
        ScreenTaps.tap(ScreenTaps.rowOf(picker.findViewById(R.id.lv_scene), ScreenTaps.withText(picker, "Home")));
        ScreenTaps.tap(ScreenTaps.rowOf(picker.findViewById(R.id.lv_scene), ScreenTaps.withText(picker, "Reading")));
        ScreenTaps.tap(ScreenTaps.withText(picker, "Finish(2)"));
        StandInLogin.passUntil(picker::isFinishing);
        shadowOf(bound).receiveResult(shadowOf(bound).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertNotNull(ScreenTaps.withText(bound, "Home"));
        assertNotNull(ScreenTaps.withText(bound, "Reading"));
        assertEquals("the divider row", Arrays.asList(1), rowsBetween(bound.findViewById(R.id.swipeListView), "Home", "Reading"));

        // Left and opened again, both are read from the MixPad, and the picker offers neither.
        leave(boundScreen);
        StandInLogin.tap(settings.getView().findViewById(R.id.showScene));
        ActivityController<MixPadBindActiivty> againScreen = ScreenTaps.opened(MixPadBindActiivty.class, screens);
        MixPadBindActiivty again = againScreen.get();
        StandInLogin.passUntil(() -> ScreenTaps.withText(again, "Reading") != null);
        assertNotNull(ScreenTaps.withText(again, "Home"));
        ScreenTaps.tap(again.findViewById(R.id.right_tv));
        ActivityController<SelectBindSceneActivity> none = ScreenTaps.opened(SelectBindSceneActivity.class, screens);
        assertNotNull(ScreenTaps.withText(none.get(), "All scenes are already bound."));
        assertNull(ScreenTaps.withText(none.get(), "Reading"));
        leave(none);

        // A swipe on the all-on Home offers no Delete; on Reading, Delete takes it off.
        ListView list = again.findViewById(R.id.swipeListView);
        View homeName = ScreenTaps.withText(again, "Home");
        View home = ScreenTaps.rowOf(list, homeName);
        int x = ScreenTaps.x(homeName);
        ScreenTaps.stroke(list, home.getTop() + home.getHeight() / 2f, 300, 60);
        assertNull(ScreenTaps.withText(again, "Delete"));
        assertEquals("the row stayed closed", x, ScreenTaps.x(homeName));
        View reading = ScreenTaps.rowOf(list, ScreenTaps.withText(again, "Reading"));
        ScreenTaps.stroke(list, reading.getTop() + reading.getHeight() / 2f, 300, 60);
        ScreenTaps.tap(ScreenTaps.withText(again, "Delete"));
        StandInLogin.passUntil(() -> ScreenTaps.withText(again, "Reading") == null);
        assertNull(ScreenTaps.withText(again, "Reading"));
        leave(againScreen);
        StandInLogin.tap(settings.getView().findViewById(R.id.showScene));
        MixPadBindActiivty last = opened(MixPadBindActiivty.class);
        StandInLogin.passUntil(() -> ScreenTaps.withText(last, "Home") != null);
        assertNull(ScreenTaps.withText(last, "Reading"));
      } finally {
        HomeServer.reload();
      }
    }

    /**
     * Two devices of one kind given to the MixPad are listed with the line between them; when the
     * row above them is removed, both stay listed (the rows of each type are reused as that type).
     */
    @Test
    public void mixPadDevicesOfOneKindStayListedWhenTheRowAboveIsRemoved() {
      try {
        MixPadBindActiivty devices = mixPadDeviceChoices(mixPadSettings());
        StandInLogin.passUntil(() -> ScreenTaps.withText(devices, "Central AC") != null);
        ListView choices = devices.findViewById(R.id.lv_device);
        ScreenTaps.tap(ScreenTaps.rowOf(choices, ScreenTaps.withText(devices, "Central AC")));
        ScreenTaps.tap(ScreenTaps.rowOf(choices, ScreenTaps.withText(devices, "AC panel")));
        ScreenTaps.tap(ScreenTaps.withText(devices, "Done (2)"));
        StandInLogin.passUntil(() -> devices.findViewById(R.id.lv_device) == null && ScreenTaps.withText(devices, "AC panel") != null);
        ListView bound = devices.findViewById(R.id.swipeListView);
        View light = ScreenTaps.rowOf(bound, ScreenTaps.withText(devices, "Ceiling light"));
        ScreenTaps.stroke(bound, light.getTop() + light.getHeight() / 2f, 300, 60);
        ScreenTaps.tap(ScreenTaps.withText(light, "Remove"));
        StandInLogin.passUntil(() -> ScreenTaps.withText(devices, "Ceiling light") == null);
        assertNotNull(ScreenTaps.withText(devices, "Central AC"));
        assertNotNull(ScreenTaps.withText(devices, "AC panel"));
      } finally {
        HomeServer.reload();
      }
    }

    /** The heights of the list's rows between the rows that show the two texts, as laid out. */
    private static List<Integer> rowsBetween(ListView list, String above, String below) {
        List<Integer> heights = new ArrayList<>();
        ScreenTaps.laidOut(list.getRootView(), 800);
        int first = list.indexOfChild(ScreenTaps.rowOf(list, ScreenTaps.withText(list, above)));
        int last = list.indexOfChild(ScreenTaps.rowOf(list, ScreenTaps.withText(list, below)));
        for (int i = first + 1; i < last; i++) {
            heights.add(list.getChildAt(i).getHeight());
        }
        return heights;
    }

    /** The screen's bar back is tapped, and the finished screen closes. */
    private void leave(ActivityController<?> screen) {
        ScreenTaps.tap(screen.get().findViewById(R.id.left_iv));
        assertTrue(screen.get().isFinishing());
        screens.remove(screen);
        screen.pause().stop().destroy();
    }

    /**
     * The MixPad's settings -> its devices, which list the Ceiling light it is given, -> Add: the
     * screen with the family's other devices to choose from.
     */
    private MixPadBindActiivty mixPadDeviceChoices(Fragment settings) {
        StandInLogin.tap(settings.getView().findViewById(R.id.showDevice));
        MixPadBindActiivty devices = opened(MixPadBindActiivty.class);
        StandInLogin.passUntil(() -> ScreenTaps.withText(devices, "Ceiling light") != null);
        assertNotNull(ScreenTaps.withText(devices, "Ceiling light"));
        ScreenTaps.tap(devices.findViewById(R.id.right_tv));
        return devices;
    }

    /** Home -> "Other devices" -> MixPad: its settings page. */
    private Fragment mixPadSettings() {
        StandInLogin.homeDeviceRow(main, main.getString(R.string.device_other)).performClick();
        OtherDeviceActivity others = opened(OtherDeviceActivity.class);
        ListView list = others.findViewById(R.id.otherDevicesListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            TextView name = item.findViewById(R.id.nameTextView);
            if (name != null && "MixPad".equals(name.getText().toString())) {
                list.performItemClick(item, i, i);
            }
        }
        Fragment settings = settingsPage();
        assertTrue(settings instanceof MixPadSettingFragment);
        return settings;
    }
}
