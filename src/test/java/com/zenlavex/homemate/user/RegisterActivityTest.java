package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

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
        assertEquals(activity.getString(R.string.register_account_empty), register(activity, "", "1234", "secret1"));
        assertEquals(activity.getString(R.string.register_account_invalid), register(activity, "12345", "1234", "secret1"));
        assertEquals(activity.getString(R.string.register_code_empty), register(activity, "13800138000", "", "secret1"));
        assertEquals(activity.getString(R.string.register_password_short), register(activity, "13800138000", "1234", "12345"));
    }

    @Test
    public void emailRegistrationWantsAnEmailAddress() {
        Activity activity = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        assertEquals(activity.getString(R.string.register_account_invalid), register(activity, "13800138000", "1234", "secret1"));
        assertEquals(activity.getString(R.string.register_code_empty), register(activity, "user@example.com", "", "secret1"));
    }

    @Test
    public void aNewAccountRegistersWithTheCodeItWasSentAndThenSignsIn() throws Exception {
        LoginActivity login = StandInLogin.openLoginScreen();
        // The code goes to the account's mailbox: here, the stand-in server's log.
        PrintStream out = System.out;
        ByteArrayOutputStream mailbox = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new TeeOutputStream(out, mailbox), true));
        Activity activity = Robolectric.buildActivity(RegisterEmailActivity.class).create().start().postCreate(null).resume().get();
        try {
            ((EditText) activity.findViewById(R.id.et_register_account)).setText("new.user@example.com");
            activity.findViewById(R.id.tv_register_get_code).performClick();
            StandInLogin.passUntil(() -> mailbox.toString().contains("code for new.user@example.com"));
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("code for new.user@example.com: (\\d+)").matcher(mailbox.toString());
        assertTrue(code.find());

        register(activity, "new.user@example.com", code.group(1), "secret12");
        StandInLogin.passUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());

        // The new account has no family yet: signing in leads to joining or making one.
        Intent next = StandInLogin.signIn(login, "new.user@example.com", "secret12");
        assertEquals("com.zenlavex.homemate.user.family.join.FamilyJoinActivity", next.getAction());
    }

    /** Writes to two streams. */
    private static final class TeeOutputStream extends OutputStream {
        private final OutputStream one;
        private final OutputStream two;

        TeeOutputStream(OutputStream one, OutputStream two) {
            this.one = one;
            this.two = two;
        }

        @Override
        public void write(int b) throws IOException {
            one.write(b);
            two.write(b);
        }
    }
}
