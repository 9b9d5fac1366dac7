/*
 * Test helpers for the music tests. signedInWithMusicPlayer signs in through StandInLogin, then
 * registers the MinaTcpService binder with the shadow application so that a later bindService with
 * that intent connects, and then reads the music player's row from DeviceDao. waitFor is the
 * polling loop: it alternates running the main looper with sleeping the test thread, so that work
 * on other threads can finish while the UI catches up.
 */
package com.zenlavex.homemate.device.HopeMusic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lib.smartlib.tcp.MinaTcpService;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.user.StandInLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test helper: the demo account signed in through the login screen against the stand-in servers,
 * and the music library's connection service bound as the system would.
 */
public final class MusicPlayerSetup {

    /**
     * Only static helpers; no instances.
     */
    private MusicPlayerSetup() {
    }

    /** Returns the music player's device row, as the sign-in loaded it. */
    public static Device signedInWithMusicPlayer() throws Exception {
        // A null result fails the test here, before any device row is read.
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        Application app = RuntimeEnvironment.getApplication();
        // The host binds the music library's connection service as the system would.
        Intent service = new Intent(app, MinaTcpService.class);
        // Robolectric does not start a service on bind by itself. The service is built and created
        // here, and its onBind binder is registered for this exact intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName(app, MinaTcpService.class),
                Robolectric.buildService(MinaTcpService.class, service).create().get().onBind(service));
        return DeviceDao.getInstance().getDeviceById("dev0008music");
    }

    /** Runs the main thread and its clock until the condition holds, while the servers answer (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline, 10000 ms from the call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Moves the main looper's clock on by 50 ms and runs the tasks that fall due, so the
            // condition is checked only after at least one pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            // Checked only after the condition failed, so a condition that holds on the last pass
            // still returns.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A real sleep lets the other threads run. idleFor moves only the looper's clock, so
            // with this sleep at most about 200 rounds fit before the deadline.
            Thread.sleep(50);
        }
    }
}
