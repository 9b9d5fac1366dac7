/*
 * Checks that FisheyeRenderer.screenShot, called on a renderer that has drawn no frame, sends no
 * ACTION_SCREEN_SHOT broadcast.
 */
package com.velravik.video.view.opengl;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.velravik.video.sdk.player.VelravikPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A fisheye camera's screenshot fails while the renderer draws nothing: the screenshot-done
 * broadcast is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FisheyeRendererTest {

    @Test
    public void aScreenshotOfNothingDrawnIsNotReportedDone() {
        Application app = RuntimeEnvironment.getApplication();
        FisheyeRenderer renderer = new FisheyeRenderer(new GLSurfaceView(app));

        renderer.screenShot(new File(app.getCacheDir(), "fisheye.png").getPath(), false, true);
        // Runs whatever screenShot posted to the main thread, so a broadcast, if one were sent,
        // would be recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // Every recorded broadcast is checked, since others may be present; none may carry the
        // screenshot action.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            assertFalse(VelravikPlayer.ACTION_SCREEN_SHOT.equals(intent.getAction()));
        }
    }
}
