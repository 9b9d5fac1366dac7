/*
 * Reaches the "Me" tab of MainActivity through taps, starting from CloudDemo.start. plansTab waits
 * for DredgeFragment and its summary text, which arrives only after the plans load. Other tests
 * open the free service screen, the camera management screen and its bind detail from that tab,
 * and reach the tab through onNewIntent. Under Robolectric a finished activity's result is not
 * passed back on its own, so the bind test hands the detail's result to the management screen.
 * Binding changes the account's plans, so each test ends by reloading CloudService.
 */
package com.velravik.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.CloudDemo;
import com.velravik.cloud.R;
import com.velravik.cloud.fragment.DredgeFragment;
import com.velravik.video.sdk.cloud.storage.DemoSignIn;
import com.zenlavex.homemate.user.ScreenTaps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CloudService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The "Me" tab of the module's own screen (its plans), the free service and binding the camera
 * plan to the demo camera, from the host app's start (CloudDemo) by taps; the "Me" tab asked for
 * while the screen runs, and the way back to the cloud tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServicePlansTest {

    @After
    public void putThePlansBack() {
        // The bind test gives the living room camera a plan, so the plans are restored for the
        // next test.
        CloudService.reload();
    }

    private static MainActivity plansTab() throws Exception {
        MainActivity activity = CloudDemo.start();
        MainActivityTest.shownFiles(activity, "Holiday");
        activity.findViewById(R.id.rb_own).performClick();
        // The fragment alone is not enough: the summary text appears only after the plans load, so
        // the wait requires both.
        DemoSignIn.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof DredgeFragment
                && ScreenTaps.withText(activity, "2 cameras, 2 services, 1 bound") != null);
        return activity;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first camera row that shows the name anywhere in its views; a missing camera
     * fails with its name.
     */
    private static View cameraRow(Activity manage, String name) {
        ListView cameras = (ListView) manage.findViewById(R.id.velravik_cloud_devices_lv);
        for (int i = 0; i < cameras.getChildCount(); i++) {
            if (ScreenTaps.withText(cameras.getChildAt(i), name) != null) {
                return cameras.getChildAt(i);
            }
        }
        throw new AssertionError("no camera " + name);
    }

    @Test
    public void thePlansTabShowsThePlans() throws Exception {
        MainActivity activity = plansTab();

        assertEquals("Manage", text(activity, R.id.velravik_cloud_ipcam_manager));
        // The space text must end with the account's total of 1024G; the used part before the
        // slash is not checked.
        assertTrue(text(activity, R.id.velravik_cloud_cloud_space_size), text(activity, R.id.velravik_cloud_cloud_space_size).endsWith("/1024G"));
        // The remaining time is filled in later than the rest of the tab, so it is waited for and
        // not asserted at once.
        DemoSignIn.await(() -> text(activity, R.id.velravik_cloud_cloud_tiemlen).endsWith("days left"));
    }

    @Test
    public void theFreeServiceShowsTheTakenPackage() throws Exception {
        MainActivity activity = plansTab();

        ScreenTaps.withText(activity, "Get").performClick();
        Activity free = CloudDemo.next(activity);
        assertTrue(free instanceof FreeServiceActivity);
        DemoSignIn.await(() -> ScreenTaps.withText(free, "1G free storage") != null);
        // The description must start with "1 free ", as the taken package's text begins.
        assertTrue(text(free, R.id.velravik_cloud_ipcam_des_tv), text(free, R.id.velravik_cloud_ipcam_des_tv).startsWith("1 free "));
    }

    @Test
    public void theCameraPlanIsBoundToTheDemoCamera() throws Exception {
        MainActivity activity = plansTab();

        activity.findViewById(R.id.velravik_cloud_ipcam_manager).performClick();
        Activity manage = CloudDemo.next(activity);
        assertTrue(manage instanceof SmartManageActivity);
        ListView cameras = (ListView) manage.findViewById(R.id.velravik_cloud_devices_lv);
        // The camera list fills after the devices load, so the wait lays the screen out on every
        // try until both rows exist.
        DemoSignIn.await(() -> {
            ScreenTaps.layout(manage);
            return cameras.getChildCount() == 2;
        });
        // The demo camera's row: no plan yet (the garden camera holds one).
        CheckBox bind = (CheckBox) cameraRow(manage, "Living room camera").findViewById(R.id.velravik_cloud_item_bind_cb);
        assertTrue(!bind.isChecked());
        // Before binding, one camera holds a plan, shown as "Bound: 1".
        assertEquals("Bound: 1", text(manage, R.id.velravik_cloud_service_bind_tv));

        bind.performClick();
        Activity detail = CloudDemo.next(manage);
        assertTrue(detail instanceof BindDetialActivity);
        // The account's camera plans, the first one (the free one) chosen.
        DemoSignIn.await(() -> ScreenTaps.withText(detail, "Camera service") != null);
        detail.findViewById(R.id.velravik_cloud_bind_detail_bind).performClick();
        // The detail screen finishes itself once the bind succeeds.
        DemoSignIn.await(detail::isFinishing);
        // Robolectric does not pass a finished activity's result back on its own, so the detail's
        // result code and intent are handed to the management screen together with the intent it
        // started for that result.
        shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent,
                shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        // The row is read again after a fresh layout, because the list redraws its rows once the
        // result arrives.
        DemoSignIn.await(() -> {
            ScreenTaps.layout(manage);
            return ((CheckBox) cameraRow(manage, "Living room camera").findViewById(R.id.velravik_cloud_item_bind_cb)).isChecked();
        });
        // With the second camera bound, the count reads "Bound: 2".
        assertEquals("Bound: 2", text(manage, R.id.velravik_cloud_service_bind_tv));
    }

    @Test
    public void theMeTabAskedForWhileTheScreenRunsLeavesTheCloudTabATapAway() throws Exception {
        MainActivity activity = CloudDemo.start();
        MainActivityTest.shownFiles(activity, "Holiday");
        // MainActivity.startActivityToOwnFragment (the "Me" image of the cloud tab without a plan)
        // reaches the running screen (singleTask) as a new intent.
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("dist", MainActivity.EXTRA_PERSONAL_MANAGER));
        DemoSignIn.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof DredgeFragment);

        activity.findViewById(R.id.rb_cloud).performClick();
        // Both root entries must show again after the tap back, so the cloud tab has reloaded and
        // was not left empty.
        MainActivityTest.shownFiles(activity, "Holiday", "garden.jpg");
    }
}
