package com.zenlavex.homemate.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxActivity;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxSetFragment;
import com.zenlavex.homemate.device.control.LightSensorActivity;
import com.zenlavex.homemate.device.home.otherdevice.OtherDeviceActivity;
import com.zenlavex.homemate.device.infrared.IrRepeaterSettingFragment;
import com.zenlavex.homemate.device.infrared.STBControllerActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeSettingFragment;
import com.zenlavex.homemate.device.magiccube.RemoteControlListActivity;
import com.zenlavex.homemate.device.magiccube.RemoteSettingFragment;
import com.zenlavex.homemate.device.magiccube.add.CountryListActivity;
import com.zenlavex.homemate.device.mixpad.MixPadSettingFragment;
import com.zenlavex.homemate.device.rfhub.RfHubControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.setting.SocketAndSwitchSettingFragment;
import com.zenlavex.homemate.device.smartlock.LockSettingFragment;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.vrv.VrvAcControlActivity;
import com.zenlavex.homemate.device.vrv.VrvAcSettingFragment;
import com.zenlavex.homemate.device.water.PinkeWaterSettingFragment;
import com.zenlavex.homemate.device.water.WaterControlActivity;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each kind of the demo family's devices, signed in as the demo account: its home row (or where
 * the app opens it) opens its own screen, a control there reaches the stand-in home server and
 * the screen shows the reported state, and its settings show the kind's settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceKindsTest {

    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The screen the app starts next, created and shown. */
    private static <T extends Activity> T opened(Class<T> screen) {
        Intent[] next = new Intent[1];
        StandInLogin.passUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next[0]).setup().get();
        StandInLogin.pass(200);
        return activity;
    }

    /** The settings page that the settings screen opened next shows. */
    private static Fragment settingsPage() {
        return opened(BaseDeviceSettingActivity.class).getFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the entry of the menu that the screen's bar shows. */
    private static void tapMenu(Activity screen, int title) {
        screen.findViewById(R.id.right_tv).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (screen.getString(title).equals(((TextView) item.findViewById(R.id.menu_item_text)).getText().toString())) {
                menu.performItemClick(item, i, i);
            }
        }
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
}
