/*
 * Builds the rename screen directly from an Intent that carries a Device, presses its bar's right
 * button by calling onBarRightClick, and reads isFinishing to tell a refusal from a close.
 */
package com.zenlavex.homemate.device.manage.edit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Renaming a device: the screen shows the current name, refuses an empty one and closes without a
 * request when the name did not change.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceNameActivityTest {

    private static DeviceNameActivity open() {
        Device device = new Device();
        device.setDeviceId("lamp");
        device.setUid("hub1");
        device.setDeviceName("Lamp");
        ActivityController<DeviceNameActivity> controller = Robolectric.buildActivity(DeviceNameActivity.class,
                new Intent().putExtra("device", device));
        // The theme is set on the activity before setup runs onCreate, which inflates the layout
        // with it.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    @Test
    public void anEmptyNameIsRefusedAndAnUnchangedOneClosesTheScreen() {
        DeviceNameActivity activity = open();
        EditText nameEditText = (EditText) activity.findViewById(R.id.deviceNameEditText);
        // contentEquals compares the Editable's characters with the name without a toString.
        assertTrue("Lamp".contentEquals(nameEditText.getText()));

        // A name of spaces only counts as empty, so the screen stays open.
        nameEditText.setText("   ");
        activity.onBarRightClick(null);
        assertFalse(activity.isFinishing());

        // The same text as the device's name, so the screen closes.
        nameEditText.setText("Lamp");
        activity.onBarRightClick(null);
        assertTrue(activity.isFinishing());
    }
}
