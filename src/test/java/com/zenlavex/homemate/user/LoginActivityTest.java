package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void loginWithEmptyAccountIsRefused() {
        // The login screen's background slides forever; frames then come only as the clock moves,
        // so idle() ends although the window is shown.
        ShadowChoreographer.setPaused(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().start().postCreate(null).resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the starts recorded while the screen came up, so the assertNull below sees only
        // what the click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        login.findViewById(R.id.login_btn).performClick();
        // Runs the work that the click posted; it returns because frames are paused.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.getString(R.string.login_empty_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The WeChat sign-in shows; the phone has no WeChat, so it is refused.
        ScreenTaps.tap(login.findViewById(R.id.wechat_login));
        assertEquals(login.getString(R.string.auth_login_not_install_wechat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoginWithNoFamilyOpensTheJoinFamilyScreen() {
        ShadowChoreographer.setPaused(true);
        // Unlike the first test the window is not made visible, and handleLoginResult is then
        // called directly, so no sign-in request is sent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().start().postCreate(null).resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The current user is set before the result is handled; the test expects this id to have
        // no family.
        UserPrefs.saveCurrentUserId(login, "user-without-family");

        login.handleLoginResult(0);

        // the system resolves the screen that the intent names by its action
        Intent started = shadowOf(login).getNextStartedActivity();
        // The intent carries an action rather than a class, so its screen is found through the
        // package manager. Building FamilyJoinActivity from that same intent shows that it takes
        // the intent without finishing at once.
        assertEquals(FamilyJoinActivity.class.getName(),
                login.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertFalse(Robolectric.buildActivity(FamilyJoinActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void demoAccountSignsInWithItsPasswordOnlyAndTheFamilyIsLoaded() throws Exception {
        Intent next = StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234");

        assertNotNull("no screen opened, message: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        List<String> rooms = new ArrayList<>();
        // Read back through the DAOs: the sign-in's loads must have filled the demo family's rooms
        // and devices by the time the main screen's start is seen.
        for (Room room : RoomDao.getInstance().listByFamilyId("demofamily0001")) {
            rooms.add(room.getRoomName());
        }
        // Only the first four rooms are compared, in their stored order; further rooms may follow.
        assertEquals(Arrays.asList("Whole home", "Living room", "Bedroom", "Kitchen"), rooms.subList(0, 4));
        assertEquals("Ceiling light", DeviceDao.getInstance().getDeviceById("dev0001light").getDeviceName());

        // Someone else tries the account on this phone with a wrong password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().start().postCreate(null).resume().visible().get();
        assertNull(StandInLogin.signIn(login, "demo@example.com", "not-the-password"));
        // A wrong password makes signIn return null, and the server's refusal is the latest
        // message.
        assertEquals(login.getString(R.string.USER_PASSWORD_ERROR), ShadowToast.getTextOfLatestToast());

        // The account picked from the accounts this phone signed in with signs in with its own password.
        ScreenTaps.tap(login.findViewById(R.id.dropdownImageView));
        ListView accounts = login.findViewById(R.id.accountListView);
        // The list binds its rows only once it is laid out, so child 0 exists only after this.
        ScreenTaps.layout(login);
        assertEquals("demo@example.com", ((TextView) accounts.getChildAt(0).findViewById(R.id.accountTextView)).getText().toString());
        // ScreenTaps.tap turns the tap into the list's item click when the row has no listener of
        // its own.
        ScreenTaps.tap(accounts.getChildAt(0));
        Intent[] main = new Intent[1];
        // Polls the application's started screens for up to 30 s; main[0] keeps the first start
        // seen.
        StandInLogin.passUntil(() -> (main[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
    }
}
