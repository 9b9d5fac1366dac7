/*
 * Adds remotes under the demo family's IR hub through the real screens after a sign-in. The first
 * test clicks through with performClick and picks up each next screen with StandInLogin.shown. It
 * pauses the home page while the add flow runs and resumes it to find the new row. The second test
 * taps through with ScreenTaps.opened, which keeps each started screen's controller in a list. Its
 * finally block destroys them newest first and reloads the home server, removing the added remote
 * for later tests.
 */
package com.zenlavex.homemate.device.magiccube.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.zenlavex.homemate.device.magiccube.irlearn.CustomRemoteFragment;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.TVLearnFragment;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.HomeServer;

/**
 * A custom remote added under the demo family's IR hub: the home server keeps it, the home page
 * lists it and its learning page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteNameAddActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void aNamedCustomRemoteIsAddedListedAndOpensItsLearningPage() throws Exception {
        // The sign-in result must be non-null before the home page is built, or the page would not
        // open on the demo family.
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = home.get();
        // The IR hub's page offers its remotes to add; the user picks a custom one and names it.
        StandInLogin.homeDeviceRow(main, "IR hub").performClick();
        // The home page is paused and stopped as if covered by the hub's page, so that restart and
        // resume later bring it back to the front.
        home.pause().stop();
        StandInLogin.shown(MagicCubeActivity.class).findViewById(R.id.deviceAdd).performClick();
        RemoteAddActivity add = StandInLogin.shown(RemoteAddActivity.class);
        add.findViewById(R.id.ll_add_self_remote).performClick();
        RemoteNameAddActivity name = StandInLogin.shown(RemoteNameAddActivity.class);
        ((EditText) name.findViewById(R.id.userNicknameEditText)).setText("Bedroom fan");
        name.findViewById(R.id.saveButton).performClick();

        RemoteLearnActivity learning = StandInLogin.shown(RemoteLearnActivity.class);
        // The expected toast joins two strings: the device-added text followed by the success
        // text.
        assertEquals(name.getString(R.string.allone_device_add) + name.getString(R.string.SUCCESS), ShadowToast.getTextOfLatestToast());
        // A remote added through the custom entry opens the custom remote fragment in the learning
        // page.
        assertTrue(learning.getSupportFragmentManager().findFragmentById(R.id.remote_container) instanceof CustomRemoteFragment);
        // Back on the home page, the hub's room lists the new remote.
        learning.finish();
        // The new row is looked up only after the home page is back in front.
        home.restart().resume();
        View row = StandInLogin.homeDeviceRow(main, "Bedroom fan");
        assertNotNull(row);
    }

    /** IR hub -> add -> TV -> Copy remote: the TV remote named is added and its keys' learning page is the TV's. */
    @Test
    public void aCopiedTvRemoteIsAddedAndOpensTheTvLearningPage() throws Exception {
        // Every opened screen is collected so all of them can be closed even when an assert fails.
        List<ActivityController<?>> screens = new ArrayList<>();
        try {
            assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
            screens.add(Robolectric.buildActivity(MainActivity.class).setup());
            ScreenTaps.tap(StandInLogin.homeDeviceRow(screens.get(0).get(), "IR hub"));
            ScreenTaps.tap(ScreenTaps.opened(MagicCubeActivity.class, screens).get().findViewById(R.id.deviceAdd));
            ScreenTaps.tap(ScreenTaps.opened(RemoteAddActivity.class, screens).get().findViewById(R.id.ll_add_device_tv));
            // Choosing Copy remote leads straight to naming the remote.
            ScreenTaps.tap(ScreenTaps.opened(RemoteMatchOrCopyActivity.class, screens).get().findViewById(R.id.ll_copy_remote_control));
            RemoteNameAddActivity name = ScreenTaps.opened(RemoteNameAddActivity.class, screens).get();
            ((EditText) name.findViewById(R.id.userNicknameEditText)).setText("Bedroom TV");
            ScreenTaps.tap(name.findViewById(R.id.saveButton));

            RemoteLearnActivity learning = ScreenTaps.opened(RemoteLearnActivity.class, screens).get();
            assertTrue(learning.getSupportFragmentManager().findFragmentById(R.id.remote_container) instanceof TVLearnFragment);
            // The learning page's title is the name typed for the remote.
            assertEquals("Bedroom TV", ((NavigationBar) learning.findViewById(R.id.navigationBar)).getTitleTextView().getText().toString());
        } finally {
            // Screens are closed in reverse order, the top one first.
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
            HomeServer.reload();
        }
    }
}
