/*
 * Checks that RemoteLearnActivity puts the learning fragment matching its device's type into
 * remote_container. open builds a device of the given type and starts the activity with it and
 * is_start_learn set. The test expects type 6 to give the TV page, 32 the set-top box page and 33
 * the custom remote page.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The IR learning screen opens with the learning page that fits the remote of its device.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLearnActivityTest {

    private static Fragment open(int deviceType) {
        Device device = new Device();
        // The type is part of the device id, so each opened device is a distinct one.
        device.setDeviceId("remote" + deviceType);
        device.setUid("allone1");
        device.setDeviceName("Remote");
        device.setDeviceType(deviceType);
        Intent intent = new Intent().putExtra("device", device).putExtra("is_start_learn", true);
        ActivityController<RemoteLearnActivity> controller = Robolectric.buildActivity(RemoteLearnActivity.class, intent);
        controller.get().setTheme(R.style.AppTheme);
        // Returns the fragment that setup placed, read straight after the activity is created.
        return controller.setup().get().getSupportFragmentManager().findFragmentById(R.id.remote_container);
    }

    @Test
    public void eachRemoteOpensItsLearningPage() {
        assertTrue(open(6) instanceof TVLearnFragment);
        assertTrue(open(32) instanceof STBLearnFragment);
        assertTrue(open(33) instanceof CustomRemoteFragment);
    }
}
