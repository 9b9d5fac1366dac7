/*
 * Opens a minimal BaseControlActivity subclass for device "lamp" on hub "hub1" and calls its
 * report and result entry points directly. LampActivity records the value2 of each report that
 * reaches onStatusUpdate, and it lets a test choose what handleControlResult returns. The toast
 * tests compare ShadowToast's running count against a baseline, idling the main looper after each
 * result so that a posted toast is counted.
 */
package com.zenlavex.homemate.device.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A control screen gets the status reports of its own device, and a failed command is shown to the
 * user unless the screen handles the result itself.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseControlActivityTest {

    /**
     * Public and static so that Robolectric can create it from the intent.
     */
    public static class LampActivity extends BaseControlActivity {
        final List<Integer> levels = new ArrayList<>();
        /**
         * False by default, so the base activity's own handling of failures applies.
         */
        boolean handlesResult;

        @Override
        public void onStatusUpdate(String deviceId, int status, int value1, int value2, int value3, int value4,
                                   int alarmType, com.zenlavex.homemate.bo.PayloadData payloadData) {
            // In the reports below, the seventh argument (80, 20, 40) arrives here as value2.
            levels.add(value2);
        }

        @Override
        protected boolean handleControlResult(String uid, String deviceId, int errorCode) {
            // True tells the base activity that the screen handled the result, so it shows
            // nothing.
            return handlesResult;
        }
    }

    /**
     * The ids here are the ones the reports and results below use as "own device".
     */
    private static LampActivity open() {
        Device device = new Device();
        device.setDeviceId("lamp");
        device.setUid("hub1");
        device.setDeviceName("Lamp");
        device.setDeviceType(0);
        ActivityController<LampActivity> controller = Robolectric.buildActivity(LampActivity.class,
                new Intent().putExtra("device", device));
        // The theme is set before setup so that the layout inflates with AppTheme's attributes.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    @Test
    public void onlyReportsOfItsOwnDeviceUpdateTheScreen() {
        LampActivity activity = open();
        // Cleared so that only the reports sent below are counted, whatever setup delivered.
        activity.levels.clear();
        activity.onDeviceReport("hub1", "lamp", 0, 1, 1, 0, 80, 0, 0, 0, null);
        // Same hub but another device id: must not reach onStatusUpdate.
        activity.onDeviceReport("hub1", "otherLamp", 0, 1, 1, 0, 20, 0, 0, 0, null);
        assertEquals(1, activity.levels.size());
        assertEquals(80, (int) activity.levels.get(0));

        // With the base activity's flag off, even the screen's own device reports stay out.
        activity.statusEnabled = false;
        activity.onDeviceReport("hub1", "lamp", 0, 1, 1, 0, 40, 0, 0, 0, null);
        assertEquals(1, activity.levels.size());
    }

    @Test
    public void aFailedCommandIsToldUnlessTheScreenHandlesIt() {
        LampActivity activity = open();
        // The toast count is kept across the run, so only a change from this baseline is checked.
        int toasts = ShadowToast.shownToastCount();
        // Error code 0 counts as success and shows no toast.
        activity.controlResult("lamp", "hub1", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        // A non-zero code, here 8, shows exactly one toast.
        activity.controlResult("lamp", "hub1", 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        activity.handlesResult = true;
        // The same failure again, but now the screen claims it, so the count stays at the baseline
        // plus one.
        activity.controlResult("lamp", "hub1", 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
