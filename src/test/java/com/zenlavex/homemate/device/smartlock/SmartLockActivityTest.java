/*
 * Builds each lock screen from an intent under Robolectric, runs the main looper so work posted at
 * creation is done, and then reads the fragment in the screen's container. The lock screen must
 * show the status page for the same device. The authorisation screen must choose its page by
 * whether an authorisation extra is present.
 */
package com.zenlavex.homemate.device.smartlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockFragmentNew;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The lock screens open on their first page: the BLE lock status for a lock, and for the
 * authorisation screen either the current authorisation or a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartLockActivityTest {

    /**
     * Builds an unsaved lock device. Each call returns a new object, so the two intents in the
     * authorisation test share no instance.
     */
    private static Device lock() {
        Device device = new Device();
        device.setDeviceId("lock1");
        device.setUid("hub1");
        device.setDeviceName("Front door");
        device.setDeviceType(107);
        return device;
    }

    private static <T extends android.app.Activity> Fragment firstPage(Class<T> cls, Intent intent, int containerId) {
        // The theme is set on the activity before setup, because setup runs onCreate, which
        // inflates the layout with the theme then in force.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        controller.get().setTheme(R.style.AppTheme);
        T activity = controller.setup().get();
        // Idling the main looper after setup commits any fragment transaction posted during
        // start-up; otherwise findFragmentById could still return null.
        ShadowLooper.idleMainLooper();
        return activity.getFragmentManager().findFragmentById(containerId);
    }

    @Test
    public void lockScreenOpensTheStatusPageForTheLock() {
        Fragment page = firstPage(SmartLockActivity.class, new Intent().putExtra("device", lock()), R.id.smart_lock_container);
        assertTrue(page instanceof BleLockFragmentNew);
        // The device reaches the page as a serializable argument, so it is compared by its id, not
        // by identity.
        assertEquals("lock1", ((Device) page.getArguments().getSerializable("device")).getDeviceId());
    }

    @Test
    public void authorisationOpensInfoOnlyWhenOneIsGiven() {
        // An empty AuthUnlockData is enough, since the test only varies whether the extra is
        // present.
        Intent withAuth = new Intent().putExtra("device", lock()).putExtra("authUnlockData", new AuthUnlockData());
        assertTrue(firstPage(Auth9113LockActivity.class, withAuth, R.id.auth_lock_container) instanceof AuthInfoFragment);
        Intent withoutAuth = new Intent().putExtra("device", lock());
        assertTrue(firstPage(Auth9113LockActivity.class, withoutAuth, R.id.auth_lock_container) instanceof AuthLockFragment);
    }
}
