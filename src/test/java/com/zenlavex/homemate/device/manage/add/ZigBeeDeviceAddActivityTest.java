/*
 * Robolectric tests of adding ZigBee devices: the help tip's animated guide dialog, the Light path
 * with and without a network, and the camera search that starts with the join. The flow tests sign
 * in through ScreenTaps and collect every opened screen's controller in a list, which the finally
 * block destroys so that no screen outlives its test. Network state is switched between taps
 * through the shadow ConnectivityManager. The result is that the same Next or Cancel tap can be
 * checked with a network and without one.
 */
package com.zenlavex.homemate.device.manage.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.camera.CamObj;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeDeviceAddActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void helpTipOpensTheSensorsAnimatedGuideAndNextClosesIt() {
        // The scheme extra picks the motion sensor's add page; this test needs no sign-in, since
        // the activity is built straight from the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZigBeeDeviceAddActivity.class)
                .putExtra("add_device_scheme", "sensor/motionsensor");
        ZigBeeDeviceAddActivity activity = Robolectric.buildActivity(ZigBeeDeviceAddActivity.class, intent).setup().get();

        activity.findViewById(R.id.tipTextView2).performClick();

        // getLatestDialog returns the dialog shown most recently, so the guide must be the last
        // dialog that the click showed.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        ImageView tip = guide.getWindow().findViewById(R.id.tipImageView);
        // The cast requires the tip image's drawable to be an AnimationDrawable; isRunning shows
        // its animation started along with the dialog.
        assertTrue(((AnimationDrawable) tip.getDrawable()).isRunning());
        guide.getWindow().findViewById(R.id.nextButton).performClick();
        assertFalse(guide.isShowing());
    }

    /**
     * Home + -> Light -> Next: without a network the app says so and stays; with it the hub opens
     * its join window, and the wait for a device ends in its own timeout when none joins: its
     * "No device found" page is read and its Cancel closes the wait.
     */
    @Test
    public void lightAddingWaitsForTheJoinUntilItsTimeoutAndWithoutNetworkSaysSo() throws Exception {
        List<ActivityController<?>> screens = new ArrayList<>();
        try {
            MainActivity main = ScreenTaps.signedInMain();
            ScreenTaps.tap(main.findViewById(R.id.addDeviceImageView));
            DeviceAddListActivity list = ScreenTaps.opened(DeviceAddListActivity.class, screens).get();
            View light = ScreenTaps.withText(list, "Light");
            // Walks up from the label to the view whose parent is the ListView, that is, the list
            // row itself, so the tap lands on the row rather than the text.
            while (!(light.getParent() instanceof ListView)) {
                light = (View) light.getParent();
            }
            ScreenTaps.tap(light);
            ZigBeeDeviceAddActivity add = ScreenTaps.opened(ZigBeeDeviceAddActivity.class, screens).get();
            ConnectivityManager connectivity = (ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network is kept here so it can be restored later; setting null makes the
            // app see no connection at all.
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);

            ScreenTaps.tap(add.findViewById(R.id.nextButton));

            // The result code 319 shows its message: the network is disconnected.
            assertEquals(add.getString(R.string.NET_DISCONNECT), ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
            // No next started activity shows that Next opened no screen while offline.
            assertNull(shadowOf(add).getNextStartedActivity());

            shadowOf(connectivity).setActiveNetworkInfo(network);
            ScreenTaps.tap(add.findViewById(R.id.nextButton));
            AddZigBeeActivity wait = ScreenTaps.opened(AddZigBeeActivity.class, screens).get();
            assertTrue(wait.findViewById(R.id.view1).isShown());
            // Idling the main looper for 251 seconds runs every delayed task due in that span, so
            // the wait's own timeout fires with no device joining. view1 is the waiting page and
            // view3 the failure page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(251));

            assertTrue(wait.findViewById(R.id.view3).isShown());
            // The "No device found" page is read on a phone's screen, then its Cancel is tapped.
            ScreenTaps.layout(wait);
            for (int text : new int[]{R.id.errorTitle, R.id.errorMessage}) {
                // Both texts must be shown and laid out with a nonzero height, so they are
                // readable on the screen and not merely present in the tree.
                assertTrue(wait.findViewById(text).isShown() && wait.findViewById(text).getHeight() > 0);
            }
            assertEquals(add.getString(R.string.device_add_fail_title), ((TextView) wait.findViewById(R.id.errorTitle)).getText().toString());
            assertEquals(add.getString(R.string.device_add_fail_content), ((TextView) wait.findViewById(R.id.errorMessage)).getText().toString());
            ScreenTaps.tap(wait.findViewById(R.id.cancelButton3));
            assertTrue(wait.isFinishing());
        } finally {
            // Controllers are torn down newest first, so each screen is destroyed before the
            // screens under it.
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
        }
    }

    /**
     * Home + -> Light -> Next starts the join, and with it the LAN search for cameras through the
     * online hub; the network drops and Cancel is tapped: the camera search ends all the same.
     */
    @Test
    public void cancellingTheJoinWithoutNetworkEndsTheCameraSearch() throws Exception {
        List<ActivityController<?>> screens = new ArrayList<>();
        try {
            MainActivity main = ScreenTaps.signedInMain();
            ScreenTaps.tap(main.findViewById(R.id.addDeviceImageView));
            View light = ScreenTaps.withText(ScreenTaps.opened(DeviceAddListActivity.class, screens).get(), "Light");
            while (!(light.getParent() instanceof ListView)) {
                light = (View) light.getParent();
            }
            ScreenTaps.tap(light);
            ZigBeeDeviceAddActivity add = ScreenTaps.opened(ZigBeeDeviceAddActivity.class, screens).get();
            ScreenTaps.tap(add.findViewById(R.id.nextButton));
            ActivityController<AddZigBeeActivity> waitScreen = ScreenTaps.opened(AddZigBeeActivity.class, screens);
            AddZigBeeActivity wait = waitScreen.get();
            // passUntil polls until the camera search reports it is running. CamObj.isSearching is
            // static, so that state is shared across screens and tests.
            StandInLogin.passUntil(CamObj::isSearching);
            assertTrue(CamObj.isSearching());

            ConnectivityManager connectivity = (ConnectivityManager) wait.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network drops only after the search has begun, so Cancel runs its teardown
            // offline.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            ScreenTaps.tap(wait.findViewById(R.id.cancelButton1));

            assertTrue(wait.isFinishing());
            // The finished screen is destroyed, as the system does.
            screens.remove(waitScreen);
            waitScreen.pause().stop().destroy();
            // The check waits after the destroy, so it passes whether the search ends on Cancel or
            // during the screen's teardown.
            StandInLogin.passUntil(() -> !CamObj.isSearching());
            assertFalse(CamObj.isSearching());
        } finally {
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
        }
    }
}
