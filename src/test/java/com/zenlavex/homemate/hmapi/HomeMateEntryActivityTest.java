/*
 * Starts HomeMateEntryActivity the way a partner app would: an explicit intent with a JSON
 * "parameter" extra and an "access_token" extra. Before that, UserPrefs is given an account that
 * signed in earlier. The test first checks that the manifest exports the activity. It then builds
 * the activity through Robolectric and expects it to stay open, show the bind button and show the
 * saved account's name.
 */
package com.zenlavex.homemate.hmapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * A partner app opens the account binding screen with an explicit intent and its parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMateEntryActivityTest {

    @Test
    public void aPartnerAppOpensTheBindingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // an account signed in on this phone before, which the partner's account can be bound to
        UserPrefs.saveUserList(app, Collections.singletonList("demo@example.com"));
        // The user list and password are saved before the activity is built, because setup() runs
        // its creation and the current-user field is checked right after.
        UserPrefs.saveMd5Password(app, "demo@example.com", "md5");
        Intent intent = new Intent().setClassName(app.getPackageName(), HomeMateEntryActivity.class.getName())
                .putExtra("parameter", "{\"homemate_view\":\"bind\",\"source\":\"colour_life\",\"openid\":\"open-1\","
                        + "\"nickname\":\"Partner user\",\"application_id\":\"app-1\"}")
                .putExtra("access_token", "token-1");
        // another package may start only what the manifest exports
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertTrue(info.exported);

        HomeMateEntryActivity entry = Robolectric.buildActivity(HomeMateEntryActivity.class, intent).setup().get();
        // False here shows that the screen did not call finish() while it was being created from
        // these parameters.
        assertFalse(entry.isFinishing());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.btn_bind).getVisibility());
        assertEquals("demo@example.com", ((TextView) entry.findViewById(R.id.tv_current_user)).getText().toString());
    }
}
