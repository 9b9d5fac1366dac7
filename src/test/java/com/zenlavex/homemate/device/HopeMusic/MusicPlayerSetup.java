package com.zenlavex.homemate.device.HopeMusic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lib.smartlib.tcp.MinaTcpService;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.prefs.UserPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandIns;

/**
 * Test helper: the demo account signed in, with the family's music player loaded, and the stand-in
 * servers running.
 */
public final class MusicPlayerSetup {

    private MusicPlayerSetup() {
    }

    /** Returns the music player's device row. */
    public static Device signedInWithMusicPlayer() throws Exception {
        StandIns.startAll();
        // The cover turns for as long as a song plays; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        FreshDatabase.open(app);
        UserPrefs.saveCurrentUserId(app, "demouser0001");
        UserPrefs.saveLoginInfo(app, "demo@example.com", "md5", true);
        Device device = new Device();
        device.setDeviceId("dev0008music");
        device.setUid("demomusic0001");
        device.setDeviceType(57);
        device.setDeviceName("Music player");
        device.setIrDeviceId("80001");
        DeviceDao.getInstance().saveDevice(device);
        // The host binds the music library's connection service as the system would.
        Intent service = new Intent(app, MinaTcpService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName(app, MinaTcpService.class),
                Robolectric.buildService(MinaTcpService.class, service).create().get().onBind(service));
        return device;
    }

    /** Runs the main thread and its clock until the condition holds, while the servers answer (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
