/*
 * Follows the remote-adding flow to the air conditioner's brand list and checks the toast shown
 * when the brand lookup fails. The test stores an IR hub device under a current user and family
 * and taps the AC entry. It then builds the brand-list activity from the intent that the first
 * screen started, since Robolectric records started activities rather than launching them.
 */
package com.zenlavex.homemate.device.magiccube.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.yidongtwo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding an IR remote: the air conditioner's brand list asks the IR code SDK, which has no licence,
 * and the screen tells the user that the brands could not be got.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteAddActivityTest {

    @After
    public void tearDown() {
        // Clears the current family set by the test, so later tests start without it.
        FamilyManager.clearCurrentFamilyId();
    }

    @Test
    public void theBrandListOfANewRemoteShowsTheRefusedLookup() {
        Context context = RuntimeEnvironment.getApplication();
        // The current user and family are set before the screens are built.
        UserPrefs.saveCurrentUserId(context, "user1");
        FamilyManager.setCurrentFamilyId("fam1");
        Device allone = new Device();
        allone.setDeviceId("allone1");
        allone.setUid("allone1");
        allone.setDeviceName("IR hub");
        allone.setDeviceType(30);
        allone.setUpdateTime(1000L);
        DeviceDao.getInstance().saveDevice(allone);

        ActivityController<RemoteAddActivity> addScreen = Robolectric.buildActivity(RemoteAddActivity.class,
                new Intent().putExtra("device", allone));
        addScreen.get().setTheme(R.style.AppTheme);
        RemoteAddActivity activity = addScreen.setup().get();
        activity.findViewById(R.id.ll_add_device_ac).performClick();

        // The intent carries whatever extras the add screen put in for the brand list.
        Intent brandList = shadowOf(activity).getNextStartedActivity();
        ActivityController<DeviceBrandListActivity> brandScreen = Robolectric.buildActivity(
                DeviceBrandListActivity.class, brandList);
        brandScreen.get().setTheme(R.style.AppTheme);
        brandScreen.setup();
        // Runs the main looper's queued work so that the lookup's failure is handled and its toast
        // posted before the assert.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.get_device_brand_fail), ShadowToast.getTextOfLatestToast());
    }
}
