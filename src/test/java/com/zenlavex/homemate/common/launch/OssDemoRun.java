/*
 * Starts the servers and launches the OSS demo's MainActivity under its own application App,
 * printing it with AppRun.print.
 */
package com.zenlavex.homemate.common.launch;

import com.velravik.oss.test.App;
import com.velravik.oss.test.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIns;

/**
 * Start of the OSS demo (com.velravik.oss.test), the second program of the sources: its own
 * application App, its login screen MainActivity launched, the stand-in servers started first.
 * Run: mvn test -Dtest=OssDemoRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class OssDemoRun {

    @Test
    public void run() {
        // The servers start before the activity, so its first requests find them running.
        StandIns.startAll();
        AppRun.print(Robolectric.buildActivity(MainActivity.class).setup().get());
    }
}
