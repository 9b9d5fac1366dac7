/*
 * Checks, with the manifest's application running under Robolectric, that ViHomeApplication's
 * startup set its static instance and context and opened the database, and that a key saved in
 * ServerKeyPrefs before onCreate is gone afterwards.
 */
package com.zenlavex.homemate.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.zenlavex.homemate.dao.DatabaseDao;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as the manifest names it: ViHomeApplication runs its startup steps. */
@RunWith(RobolectricTestRunner.class)
public class ViHomeApplicationTest {

    @Test
    public void applicationStartsInTheMainProcessWithItsContextAndDatabase() {
        Context app = RuntimeEnvironment.getApplication();

        assertSame(app, ViHomeApplication.getInstance());
        // The process name has to equal the package name, that of the main process, for the
        // main-process startup steps checked next to be expected.
        assertEquals(app.getPackageName(), AppUtils.getProcessName());
        // The startup steps of the main process ran: the context is set and the database opens.
        assertSame(app, ViHomeApplication.getAppContext());
        assertNotNull(DatabaseDao.getDatabase(app));
    }

    @Test
    public void keysOfAnEarlierRunAreClearedOnStart() {
        Context app = RuntimeEnvironment.getApplication();
        // The key is stored after the first start, and onCreate is called again so that startup
        // meets it.
        ServerKeyPrefs.setKey(app, "session-1", "0123456789abcdef");

        ((ViHomeApplication) app).onCreate();

        // After that second onCreate the key is no longer there.
        assertNull(ServerKeyPrefs.getKey(app, "session-1"));
    }
}
