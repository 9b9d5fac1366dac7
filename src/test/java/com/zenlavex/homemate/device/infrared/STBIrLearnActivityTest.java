/*
 * Checks that the set-top box learning screen marks as learned only the keys stored in the
 * deviceIr table for its own device. The test saves a power key for stb1 and a mute key for stb2.
 * It then starts STBIrLearnActivity with an intent carrying stb1 and reads each IrButton's order,
 * learned flag and key name.
 */
package com.zenlavex.homemate.device.infrared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.device.infrared.irlearn.STBIrLearnActivity;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The set-top box learning screen of an IR repeater opens for its device and shows which keys are
 * already learned in the deviceIr table.
 */
@RunWith(RobolectricTestRunner.class)
public class STBIrLearnActivityTest {

    @Test
    public void learnedKeysOfTheDeviceShowAsLearned() {
        DeviceIr power = new DeviceIr();
        power.setDeviceIrId("ir1");
        power.setDeviceId("stb1");
        power.setCommand("power");
        power.setKeyName("Power");
        power.setUpdateTime(1000L);
        DeviceIrDao.getInstance().saveDeviceIr(power);
        // the same key learned for another device does not count
        DeviceIr otherMute = new DeviceIr();
        otherMute.setDeviceIrId("ir2");
        otherMute.setDeviceId("stb2");
        otherMute.setCommand("mute");
        otherMute.setUpdateTime(1000L);
        // Mute is saved only under stb2, so stb1's mute button must stay unlearned; without this
        // row the last assert could not tell whether the screen filters by device id.
        DeviceIrDao.getInstance().saveDeviceIr(otherMute);

        Device device = new Device();
        device.setDeviceId("stb1");
        device.setUid("repeater1");
        device.setDeviceName("Set-top box");
        ActivityController<STBIrLearnActivity> controller = Robolectric.buildActivity(STBIrLearnActivity.class,
                new Intent().putExtra("device", device));
        // The theme is set on the built activity before setup, so the layout inflates with the
        // app's theme.
        controller.get().setTheme(R.style.AppTheme);
        STBIrLearnActivity activity = controller.setup().get();

        IrButton powerButton = (IrButton) activity.findViewById(R.id.irButtonPower);
        IrButton muteButton = (IrButton) activity.findViewById(R.id.irMuteSilence);
        // The button's order is the command it is matched on, and its key name comes from the
        // stored row.
        assertEquals("power", powerButton.getOrder());
        assertTrue(powerButton.isLearned());
        assertEquals("Power", powerButton.getKeyName());
        assertFalse(muteButton.isLearned());
    }
}
