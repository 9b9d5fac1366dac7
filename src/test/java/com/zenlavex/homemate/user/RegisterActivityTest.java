package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * Fills account, code and password, clicks Register and returns the latest message, which the
     * field checks show at once.
     */
    private static String register(Activity activity, String account, String code, String password) {
        ((EditText) activity.findViewById(R.id.et_register_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_register_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_register_password)).setText(password);
        activity.findViewById(R.id.btn_register).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void phoneRegistrationChecksItsFieldsInOrder() {
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The account is checked first: an empty one is refused even with a code and a password
        // filled in.
        assertEquals(activity.getString(R.string.register_account_empty), register(activity, "", "1234", "secret1"));
        // On the phone screen, 12345 is refused as an account.
        assertEquals(activity.getString(R.string.register_account_invalid), register(activity, "12345", "1234", "secret1"));
        assertEquals(activity.getString(R.string.register_code_empty), register(activity, "13800138000", "", "secret1"));
        // With a valid account and code, a five-character password is refused as too short.
        assertEquals(activity.getString(R.string.register_password_short), register(activity, "13800138000", "1234", "12345"));
    }

    @Test
    public void emailRegistrationWantsAnEmailAddress() {
        Activity activity = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        // The email screen refuses a phone number as its account.
        assertEquals(activity.getString(R.string.register_account_invalid), register(activity, "13800138000", "1234", "secret1"));
        assertEquals(activity.getString(R.string.register_code_empty), register(activity, "user@example.com", "", "secret1"));
    }

    @Test
    public void aNewAccountRegistersWithTheCodeItWasSentAndThenSignsIn() throws Exception {
        LoginActivity login = StandInLogin.openLoginScreen();
        // The code goes to the account's mailbox: here, the stand-in server's log.
        StandInLogin.register("new.user@example.com", "secret12");
        assertEquals(login.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());

        // The new account has no family yet: signing in leads to joining or making one.
        Intent next = StandInLogin.signIn(login, "new.user@example.com", "secret12");
        // The join screen is named by the intent's action, which holds the screen's class name as
        // a string.
        assertEquals("com.zenlavex.homemate.user.family.join.FamilyJoinActivity", next.getAction());
    }

    /** Login -> Register, the demo account's address: a wrong code, then the code sent to it; each refusal says why. */
    @Test
    public void registrationSaysWhenTheCodeIsWrongAndWhenTheAccountExists() throws Exception {
        StandInLogin.openLoginScreen();
        // A visible login screen whose register link is tapped as a user would; next() then
        // launches the screen that it started.
        ScreenTaps.tap(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.register_tv));
        Activity screen = ScreenTaps.next().get();
        ((EditText) screen.findViewById(R.id.et_register_account)).setText("demo@example.com");
        // Taps the get-code view and reads the code from the server's output; the result is an
        // empty string if none shows within 30 s.
        String code = StandInLogin.codeSentTo("demo@example.com", screen.findViewById(R.id.tv_register_get_code));
        // The server writes the code before it answers: the app says it was sent once the answer is in.
        StandInLogin.passUntil(() -> screen.getString(R.string.register_code_sent).equals(ShadowToast.getTextOfLatestToast()));

        // The wrong code is the right one plus one, wrapped to four digits: 0999 gives 1000, and
        // 9999 gives 0000.
        assertEquals(screen.getString(R.string.AUTH_CODE_ERROR), refusal(screen, String.format("%04d", (Integer.parseInt(code) + 1) % 10000)));
        // The right code passes the code check, so the refusal now names the existing account.
        assertEquals(screen.getString(R.string.USER_EXIST), refusal(screen, code));
    }

    /** The code and a password typed, Register tapped: the message that the app shows. */
    private static String refusal(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.et_register_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_register_password)).setText("secret12");
        // Cleared so that the wait below ends only on this tap's message, not on the earlier
        // code-sent one.
        ShadowToast.reset();
        ScreenTaps.tap(screen.findViewById(R.id.btn_register));
        // Waits up to 30 s for the server's answer to show as a message.
        StandInLogin.passUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
