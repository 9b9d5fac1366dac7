/*
 * Tests the screen another app opens with an explicit intent to bind its account to a HomeMate
 * account. partnerIntent first stores one remembered user and a password hash in the app's
 * preferences, then builds the intent with a JSON "parameter" and an "access_token"; every test
 * builds HomeMateEntryActivity from such an intent. The checks read what the screen shows or the
 * intents it starts, taken from the application's shadow, so no other screen is really launched.
 */
package com.zenlavex.homemate.hmapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * A partner app opens the account binding screen with an explicit intent and its parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMateEntryActivityTest {

    /** The partner app's intent for the binding screen, with an account signed in on this phone before, which the partner's account can be bound to. */
    private static Intent partnerIntent(Application app) {
        // The remembered user and its saved password give the screen an account to offer; its name
        // is what the current-user line shows.
        UserPrefs.saveUserList(app, Collections.singletonList("demo@example.com"));
        UserPrefs.saveMd5Password(app, "demo@example.com", "md5");
        // The intent names the app's own package and the entry class, as an explicit intent from
        // another app does; "homemate_view" in the parameter selects binding.
        return new Intent().setClassName(app.getPackageName(), HomeMateEntryActivity.class.getName())
                .putExtra("parameter", "{\"homemate_view\":\"bind\",\"source\":\"colour_life\",\"openid\":\"open-1\","
                        + "\"nickname\":\"Partner user\",\"application_id\":\"app-1\"}")
                .putExtra("access_token", "token-1");
    }

    @Test
    public void aPartnerAppOpensTheBindingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = partnerIntent(app);
        // another package may start only what the manifest exports
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // Resolving through the package manager reads the manifest, so this fails if the entry
        // screen stops being exported.
        assertTrue(info.exported);

        HomeMateEntryActivity entry = Robolectric.buildActivity(HomeMateEntryActivity.class, intent).setup().get();
        assertFalse(entry.isFinishing());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.btn_bind).getVisibility());
        assertEquals("demo@example.com", ((TextView) entry.findViewById(R.id.tv_current_user)).getText().toString());
    }

    /** The account list's last entry, a new account: it opens one login screen. */
    @Test
    public void theNewAccountEntryOpensOneLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        HomeMateEntryActivity entry = Robolectric.buildActivity(HomeMateEntryActivity.class, partnerIntent(app)).setup().get();
        ScreenTaps.layout(entry);
        ListView accounts = entry.findViewById(R.id.lv_usernames);
        // The new-account entry is found by its label and tapped through the row that holds it.
        ScreenTaps.tap(ScreenTaps.rowOf(accounts, ScreenTaps.withText(accounts, app.getString(R.string.auth_use_new_account))));

        // Every started intent is drained and the LoginActivity ones counted, so a second start of
        // the login screen would make the count 2.
        int logins = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            logins += LoginActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, logins);
    }

    /** The partner app opens the shown binding screen again for another of its accounts: the new-account entry's login screen binds that one. */
    @Test
    public void aPartnerAccountOpenedAgainIsTheOneTheLoginScreenBinds() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeMateEntryActivity> screen = Robolectric.buildActivity(HomeMateEntryActivity.class, partnerIntent(app)).setup();
        String parameter = "{\"homemate_view\":\"bind\",\"source\":\"colour_life\",\"openid\":\"open-2\","
                + "\"nickname\":\"Other partner user\",\"application_id\":\"app-1\"}";
        // newIntent hands the second intent to the screen already open, with another openid and
        // token.
        screen.newIntent(partnerIntent(app).putExtra("parameter", parameter).putExtra("access_token", "token-2"));
        HomeMateEntryActivity entry = screen.get();
        ScreenTaps.layout(entry);
        // Starts left from the first setup are cleared, so the next intent read is the one the tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
        ListView accounts = entry.findViewById(R.id.lv_usernames);
        ScreenTaps.tap(ScreenTaps.rowOf(accounts, ScreenTaps.withText(accounts, app.getString(R.string.auth_use_new_account))));

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen gets the second intent's parameter and token, not those the screen was
        // first opened with.
        assertEquals(parameter, login.getStringExtra("parameter"));
        assertEquals("token-2", login.getStringExtra("access_token"));
    }
}
