package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings screen of a device hosts the settings page of its type; without a device it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDeviceSettingActivityTest {

    private static Fragment open(int deviceType) {
        Device device = new Device();
        device.setDeviceId("d" + deviceType);
        device.setUid("hub1");
        device.setDeviceName("Device " + deviceType);
        device.setDeviceType(deviceType);
        Intent intent = new Intent().putExtra("device", device);
        ActivityController<BaseDeviceSettingActivity> controller =
                Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent);
        controller.get().setTheme(R.style.AppTheme);
        BaseDeviceSettingActivity activity = controller.setup().get();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachDeviceTypeGetsItsOwnSettingsPage() {
        assertTrue(open(46) instanceof MagneticSettingFragment);
        assertTrue(open(93) instanceof SensorModuleSettingFragment);
        assertTrue(open(34) instanceof PercentCurtainSettingFragment);
        assertTrue(open(8) instanceof CurtainSettingFragment);
        // lights, sockets, switches and anything else
        assertTrue(open(1) instanceof SocketAndSwitchSettingFragment);
    }

    @Test
    public void withoutDeviceTheScreenCloses() {
        ActivityController<BaseDeviceSettingActivity> controller = Robolectric.buildActivity(BaseDeviceSettingActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        assertTrue(controller.setup().get().isFinishing());
    }
}
