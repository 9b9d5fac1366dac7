/*
 * Drives the About screen's update check against the local services that StandIns.startAll brings
 * up. One test waits for the update label, opens the update dialog, taps its right button and
 * reads the APK saved under UpdateManager.getSavePath(). The other stops UpdateService after a
 * stored "new version" flag was set, and expects the label to end on the no-update text. Both poll
 * through waitFor, which idles the main looper between checks, and the rule ends their connections
 * and threads afterwards.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.widget.TextView;

import com.zenlavex.homemate.prefs.NewVersionPrefs;
import com.zenlavex.homemate.update.UpdateManager;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.StandIns;
import standin.UpdateService;

/**
 * "Check for updates" in About, against the update service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void newerVersionIsShownWithItsMessageAndDownloaded() throws Exception {
        // The check runs once the screen is set up, with no tap, so the services must be started
        // before the activity is built.
        StandIns.startAll();
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        final TextView state = (TextView) about.findViewById(R.id.itemView_about_checkUpdate).findViewById(R.id.rightNoArrowText);
        final String hasUpdate = about.getString(R.string.about_update_has);
        // The answer comes back asynchronously, so the label is polled until it shows the update
        // text, not read once.
        waitFor(() -> hasUpdate.equals(state.getText().toString()));

        about.findViewById(R.id.itemView_about_checkUpdate).performClick();
        // Idling runs the work posted by the click so the dialog fragment is attached before it is
        // looked up under the empty tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = about.getFragmentManager().findFragmentByTag("");
        assertEquals("Version 2.3 is ready: faster device list.",
                ((TextView) dialog.getView().findViewById(R.id.tv_dialog_content)).getText().toString());

        // The right button starts the download; length() is 0 while the file does not exist yet,
        // so the wait covers creation and the first bytes written.
        dialog.getView().findViewById(R.id.tv_dialog_right).performClick();
        final File apk = new File(UpdateManager.getSavePath(), "homemate_23000300.apk");
        waitFor(() -> apk.length() > 0);
        assertEquals("demo update package 2.3", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void checkWithTheUpdateServiceStoppedShowsNoUpdate() throws Exception {
        StandIns.startAll();
        // A previous check had found a newer version.
        NewVersionPrefs.setNewVersion(RuntimeEnvironment.getApplication(), true);
        // Only the update service is stopped, after all were started; the finally block restarts
        // it whether or not the wait times out.
        UpdateService.stop();
        try {
            Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            final TextView state = (TextView) about.findViewById(R.id.itemView_about_checkUpdate).findViewById(R.id.rightNoArrowText);
            final String noUpdate = about.getString(R.string.about_update_no);
            // The stored flag would show an update, so passing means the failed check replaced it
            // with the no-update text.
            waitFor(() -> noUpdate.equals(state.getText().toString()));
        } finally {
            UpdateService.start();
        }
    }

    /** Runs the main thread until the condition holds, while the server answers (30 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 30 000 ms ahead; each round idles, tests the condition, then sleeps 50
        // ms, giving about 600 rounds before "timed out" fails the test.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
