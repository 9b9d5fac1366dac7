/*
 * Saves logins through UserPrefs.saveLoginInfo and reads back the last login name and the name
 * key. An e-mail login sets both, a plain name sets only the former, and a login with an empty
 * password sets neither.
 */
package com.zenlavex.homemate.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        // The third argument is true in every call, so only the name and password vary between
        // these logins.
        UserPrefs.saveLoginInfo(app, "alice@example.com", "md5", true);

        assertEquals("alice@example.com", UserPrefs.getLastLoginUserName(app));
        assertEquals("alice@example.com", UserPrefs.getUserName(app));
        // An e-mail or phone account is also kept as the name to fill in at the next login.
        assertEquals("alice@example.com", UserPrefs.getLastLoginUserNameKey(app));

        // A plain name such as bob replaces the last login name but leaves the key, which still
        // holds alice's e-mail address.
        UserPrefs.saveLoginInfo(app, "bob", "md5", true);
        assertEquals("bob", UserPrefs.getLastLoginUserName(app));
        assertEquals("alice@example.com", UserPrefs.getLastLoginUserNameKey(app));
        // Nothing is saved without a password.
        UserPrefs.saveLoginInfo(app, "carol", "", true);
        assertEquals("bob", UserPrefs.getLastLoginUserName(app));
        // With a null context, the key getter is expected to return null rather than throw.
        assertNull(UserPrefs.getLastLoginUserNameKey(null));
    }
}
