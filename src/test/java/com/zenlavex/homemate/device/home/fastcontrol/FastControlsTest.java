package com.zenlavex.homemate.device.home.fastcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.curtain.PercentCurtainFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.floorheat.FloorHeatFastControlFragment;
import com.zenlavex.homemate.device.xinfeng.XinFengPanelFragment;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HomeServer;

/**
 * The quick controls that the home page's device rows open, after the demo account's sign-in, on a
 * 480x800 phone: each one's main control answers, and a tap on its area outside the panel closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FastControlsTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /** The home server serves the data file's family as at the start (a test before may have switched its devices). */
    @Before
    public void servesTheDemoFamily() {
        HomeServer.reload();
    }

    @Test
    public void floorHeatingIsSwitchedOnFromItsQuickControl() throws Exception {
        MainActivity main = ScreenTaps.signedInMain();
        assertNotEquals(8, value1("dev0043floorheat"));
        View control = quickControl(main, "Floor heating", FloorHeatFastControlFragment.class);
        View power = control.findViewById(R.id.btnOnOff);
        // It shows the room's temperature, and off.
        assertNotNull(ScreenTaps.withText(control, main.getString(R.string.floorheat_temp, "20")));
        assertFalse(power.isSelected());
        ScreenTaps.tap(power);
        // The unit reports its heating mode, 8, which the button shows as on.
        StandInLogin.passUntil(() -> value1("dev0043floorheat") == 8 && power.isSelected());
        assertEquals(8, value1("dev0043floorheat"));
        assertTrue(power.isSelected());
        // It keeps its temperatures: the room's 20, and the set 22 on its home row.
        assertNotNull(ScreenTaps.withText(control, main.getString(R.string.floorheat_temp, "20")));
        closedByTapOutside(main, control, R.id.view_top);
        TextView row = StandInLogin.homeDeviceRow(main, "Floor heating").findViewById(R.id.statusTextView);
        StandInLogin.passUntil(() -> row.getText().toString().equals(main.getString(R.string.floor_heat_temp, "22")));
        assertEquals(main.getString(R.string.floor_heat_temp, "22"), row.getText().toString());
    }

    @Test
    public void theAcClothesHorseCurtainAndFreshAirQuickControlsAnswerTheirMainControl() throws Exception {
        MainActivity main = ScreenTaps.signedInMain();

        int acPower = value1("dev0043acpanel");
        View ac = quickControl(main, "AC panel", AcPanelFastControlFragment.class);
        // The AC is off: its mode button comes on with its power.
        View mode = ac.findViewById(R.id.ll_air_conditioner_model_bg);
        assertFalse(mode.isEnabled());
        ScreenTaps.tap(ac.findViewById(R.id.ll_air_conditioner_power_bg));
        StandInLogin.passUntil(() -> value1("dev0043acpanel") != acPower && mode.isEnabled());
        assertNotEquals(acPower, value1("dev0043acpanel"));
        assertTrue(mode.isEnabled());
        closedByTapOutside(main, ac, R.id.view_bottom);

        View horse = quickControl(main, "Clothes horse", ClotheShorseFastControlFragment.class);
        ScreenTaps.tap(horse.findViewById(R.id.tv_clotheshorse_down));
        StandInLogin.passUntil(() -> motorPosition("dev0043hanger") == 100);
        assertEquals(100, motorPosition("dev0043hanger"));
        closedByTapOutside(main, horse, R.id.view_top);

        View curtain = quickControl(main, "Curtain", PercentCurtainFastControlFragment.class);
        ScreenTaps.tap(curtain.findViewById(R.id.action_on_icon));
        StandInLogin.passUntil(() -> value1("dev0003curtain") == 100);
        assertEquals(100, value1("dev0003curtain"));
        closedByTapOutside(main, curtain, R.id.view_bottom);

        // The fresh-air unit is off (value1 1); its power switches it on (0).
        assertEquals(1, value1("dev0042xinfeng"));
        View freshAir = quickControl(main, "Fresh air unit", XinFengPanelFragment.class);
        ScreenTaps.tap(freshAir.findViewById(R.id.btn_power));
        StandInLogin.passUntil(() -> value1("dev0042xinfeng") == 0);
        assertEquals(0, value1("dev0042xinfeng"));
        closedByTapOutside(main, freshAir, R.id.view_top);
    }

    /** The clothes horse's quick control, once closed, no longer follows its reports: a down tapped on the one opened again changes only that one. */
    @Test
    public void aClosedClothesHorseQuickControlNoLongerFollowsItsReports() throws Exception {
        MainActivity main = ScreenTaps.signedInMain();
        View closed = quickControl(main, "Clothes horse", ClotheShorseFastControlFragment.class);
        View closedDown = closed.findViewById(R.id.tv_clotheshorse_down);
        assertTrue(closedDown.isEnabled());
        closedByTapOutside(main, closed, R.id.view_top);

        View horse = quickControl(main, "Clothes horse", ClotheShorseFastControlFragment.class);
        View down = horse.findViewById(R.id.tv_clotheshorse_down);
        ScreenTaps.tap(down);
        // The clothes horse reports it is down, which the open quick control shows.
        StandInLogin.passUntil(() -> !down.isEnabled());
        assertFalse(down.isEnabled());
        assertTrue(closedDown.isEnabled());
    }

    /** Taps the device's home row; the quick control of the type that it opens, laid out. */
    private static View quickControl(MainActivity main, String row, Class<? extends BaseFastControlFragment> type) {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, row));
        StandInLogin.passUntil(() -> shown(main, type) != null);
        Dialog dialog = shown(main, type);
        assertNotNull(row, dialog);
        return ScreenTaps.laidOut(dialog.getWindow().getDecorView(), 800);
    }

    /** The showing dialog of the quick control of the type, or null. */
    private static Dialog shown(MainActivity main, Class<? extends BaseFastControlFragment> type) {
        Fragment fragment = main.getFragmentManager().findFragmentByTag("");
        Dialog dialog = type.isInstance(fragment) ? ((BaseFastControlFragment) fragment).getDialog() : null;
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps the quick control's area above or below its panel; the quick control closes. */
    private static void closedByTapOutside(MainActivity main, View control, int area) {
        Fragment fragment = main.getFragmentManager().findFragmentByTag("");
        ScreenTaps.tap(control.findViewById(area));
        StandInLogin.passUntil(() -> !fragment.isAdded());
        assertFalse(fragment.isAdded());
    }

    private static int value1(String deviceId) {
        return DeviceStatusDao.getInstance().findByDeviceId(deviceId).getValue1();
    }

    private static int motorPosition(String deviceId) {
        return new ClotheShorseStatusDao().selectStatus(deviceId) == null ? -1 : new ClotheShorseStatusDao().selectStatus(deviceId).getMotorPosition();
    }
}
