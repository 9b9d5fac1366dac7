/*
 * Launches the camera cloud module's screen through CloudDemo.start and prints it with
 * AppRun.print once the module has loaded it.
 */
package com.zenlavex.homemate.common.launch;

import android.app.Application;

import com.velravik.cloud.CloudDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Start of the camera cloud-storage module's own screens (com.velravik.cloud), which the home app
 * never opens: the host app's part only (CloudDemo: the module's init, the demo account signed in
 * to the camera platform stand-in, its cameras handed over, MainActivity.startActivity), the
 * stand-in servers started first; the screen is printed once the module's flow has loaded it.
 * Run: mvn test -Dtest=CloudDemoRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudDemoRun {

    @Test
    public void run() throws Exception {
        com.velravik.cloud.activity.MainActivity screen = CloudDemo.start();
        // Fifty rounds of a 20 ms sleep and a looper idle, about one second of wall time, so
        // results that the module's threads post to the main looper are run before printing.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        AppRun.print(screen);
    }
}
