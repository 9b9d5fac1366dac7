/*
 * Checks that, with no account signed in, LaunchActivity leads on to LoginActivity. The test
 * grants storage permissions, launches the launch screen and follows each screen it starts until
 * LoginActivity shows up.
 */
package com.zenlavex.homemate.common.launch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenlavex.homemate.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Dexter's classes lack the stack map frames the JVM verifier wants; Robolectric rewrites them.
@Config(instrumentedPackages = "com.karumi.dexter")
public class LaunchActivityTest {

    @Test
    public void withNobodySignedInTheLaunchScreenOpensLogin() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The login screen's background slides forever; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        // Screens the launch screen starts (the permission screen first) are opened in turn.
        List<String> started = new ArrayList<String>();
        // At most five rounds of six seconds of looper time each; the loop stops as soon as
        // LoginActivity has been started.
        for (int i = 0; i < 5 && !started.contains(LoginActivity.class.getName()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent next;
            // Drains every intent started so far. Each one except LoginActivity is launched with
            // its intent, so the screens it starts in turn are caught in later rounds;
            // getComponent is read directly, so every start is taken to be explicit.
            while ((next = app.getNextStartedActivity()) != null) {
                String name = next.getComponent().getClassName();
                started.add(name);
                if (!name.equals(LoginActivity.class.getName())) {
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup();
                }
            }
        }
        assertTrue(started.toString(), started.contains(LoginActivity.class.getName()));
        // The launch screen must be finishing once it has moved on to login.
        assertTrue(launch.isFinishing());
    }
}
