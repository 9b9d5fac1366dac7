/*
 * Drives the password-reset screen through its account, code and password fields and its confirm
 * button, and checks which toast each bad form raises; the helper fills all three fields, clicks,
 * and reads the newest toast.
 */
package com.zenlavex.homemate.user.password;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordForgotActivityTest {

    /**
     * Returns the text of the newest toast shown so far, so each assertion compares against the
     * message raised by this click.
     */
    private static String confirm(Activity activity, String account, String code, String password) {
        ((EditText) activity.findViewById(R.id.et_forgot_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_forgot_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_forgot_password)).setText(password);
        activity.findViewById(R.id.btn_forgot_confirm).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordResetChecksItsFields() {
        Activity activity = Robolectric.buildActivity(PasswordForgotActivity.class).setup().get();
        // Each case breaks one field while the others stay valid: an empty account, an account
        // that is neither phone nor email, an email with an empty code, and a phone number with a
        // three-character password.
        assertEquals(activity.getString(R.string.register_account_empty), confirm(activity, "", "1234", "secret1"));
        assertEquals(activity.getString(R.string.register_account_invalid), confirm(activity, "not-an-account", "1234", "secret1"));
        assertEquals(activity.getString(R.string.register_code_empty), confirm(activity, "user@example.com", "", "secret1"));
        assertEquals(activity.getString(R.string.register_password_short), confirm(activity, "13800138000", "1234", "123"));
    }
}
