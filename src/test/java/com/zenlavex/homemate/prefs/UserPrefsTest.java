package com.zenlavex.homemate.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The user name written at login is the one the screens read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPrefsTest {

    @Test
    public void lastLoginUserNameIsReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        UserPrefs.saveLastLoginUserName(app, "alice@example.com");

        assertEquals("alice@example.com", UserPrefs.getLastLoginUserName(app));
        assertEquals("alice@example.com", UserPrefs.getUserName(app));
    }
}
