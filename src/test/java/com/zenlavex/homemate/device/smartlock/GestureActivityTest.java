/*
 * Drives GestureActivity by typing into its password field and tapping confirm through enter.
 * LockPrefs holds the stored password and the error count; it is cleared before and after every
 * test so that runs never see each other's state. The test registers on the default EventBus and
 * records the code of every CommonEvent posted while the screen works.
 */
package com.zenlavex.homemate.device.smartlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.zenlavex.homemate.common.event.CommonEvent;
import com.zenlavex.homemate.prefs.LockPrefs;
import com.zenlavex.yidongtwo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/**
 * The lock operation password in front of the authorisation screens: set once by typing it twice
 * (announced with CommonEvent 3), then checked, and only a match returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureActivityTest {
    private final java.util.List<Integer> events = new java.util.ArrayList<Integer>();

    public void onEvent(CommonEvent event) {
        events.add(event.getCode());
    }

    @Before
    public void setUp() {
        LockPrefs.clearLockPassword();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        LockPrefs.clearLockPassword();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The theme goes on the activity before setup so it is in place when onCreate inflates the
     * layout.
     */
    private static GestureActivity open() {
        ActivityController<GestureActivity> controller = Robolectric.buildActivity(GestureActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    private static void enter(GestureActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.et_gesture_password)).setText(password);
        activity.findViewById(R.id.btn_gesture_confirm).performClick();
    }

    @Test
    public void passwordIsSetByTypingItTwice() {
        GestureActivity activity = open();
        enter(activity, "1234");
        // Two different entries set nothing; the next pair of matching entries then sets the
        // password, so a mismatch starts the two-step entry again.
        enter(activity, "4321");
        assertFalse(LockPrefs.hasLockPassword());
        enter(activity, "1234");
        enter(activity, "1234");
        assertEquals("1234", LockPrefs.getLockPassword());
        assertTrue(activity.isFinishing());
        // Exactly one event, code 3, is posted, and only once the password was set.
        assertEquals(java.util.Collections.singletonList(3), events);
    }

    @Test
    public void onlyTheRightPasswordReturnsOk() {
        // With a password already stored, the screen checks entries instead of setting one.
        LockPrefs.saveLockPassword("5678");
        GestureActivity activity = open();
        enter(activity, "123");
        enter(activity, "1111");
        // Of the two wrong entries, only one adds to the error count, and the screen stays open.
        assertEquals(1, LockPrefs.getLockPassErrorCount());
        assertFalse(activity.isFinishing());
        enter(activity, "5678");
        // A match returns RESULT_OK, finishes the screen and resets the error count to 0.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(0, LockPrefs.getLockPassErrorCount());
    }
}
