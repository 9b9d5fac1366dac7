/*
 * Robolectric tests of the account page reached from the Personal tab. They check which row opens
 * which screen, and how a bound phone, a changed email, a nickname, a WeChat binding and a
 * password change appear on the page and at the next sign-in. Most tests sign in the demo account
 * through StandInLogin, move between screens with taps, and use passUntil to wait for the app's
 * background work. The two row helpers pick a row by its child index in the page's layout, so they
 * depend on the order in which the rows are laid out. Tests that change account data call
 * HomeServer.reload in finally, so it runs even when an assertion fails.
 */
package com.zenlavex.homemate.user;

import static com.zenlavex.homemate.user.StandInLogin.shown;
import static com.zenlavex.homemate.user.StandInLogin.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.user.password.PasswordSetActivity;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.yidongtwo.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void accountPageShowsTheBoundPhoneAndOpensItsBindingScreens() {
        // This test needs no sign-in. It stores an account in AccountDao and marks it current in
        // UserPrefs before the page is built, so UserActivity finds them when it is created.
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setUserId("user-1");
        account.setPhone("13800138000");
        AccountDao.getInstance().saveAccount(account);
        UserPrefs.saveCurrentUserId(context, "user-1");

        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The first child of the content frame is the page's root layout. Its children are the
        // rows: index 0 is the phone and index 1 is the email.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView phoneRow = (TextView) root.getChildAt(0);
        TextView emailRow = (TextView) root.getChildAt(1);
        // The row text is the failure message, so a wrong label or number shows up in the report.
        assertTrue(phoneRow.getText().toString(), phoneRow.getText().toString().endsWith("13800138000"));

        // A bound phone opens its info page; an email not bound yet opens the binding page.
        // Taps closer together than the debounce window are ignored; the window runs on the wall
        // clock, which the looper's clock does not move, so each tap starts a new window.
        DebounceUtil.resetLastTime();
        phoneRow.performClick();
        // getNextStartedActivity removes the recorded intent it returns, so the check after the
        // second tap sees only the email row's start.
        assertEquals(UserPhoneInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        DebounceUtil.resetLastTime();
        emailRow.performClick();
        assertEquals(UserEmailBindActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The demo account signed in, its Personal tab: the user row's account page. */
    private static TextView row(int index, String password) throws Exception {
        // A non-null result from signIn counts as an accepted password. The main screen is then
        // built fresh, not from the returned intent.
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", password));
        return row(Robolectric.buildActivity(MainActivity.class).setup().get(), index);
    }

    /** The main screen's Personal tab, its user row tapped: a row of the account page. */
    private static TextView row(MainActivity main, int index) {
        ScreenTaps.tap(StandInLogin.personalTab(main).findViewById(R.id.iv_personal_user_layout));
        UserActivity page = shown(UserActivity.class);
        // Same walk as in the first test: the content frame, then the page root, then the row at
        // the given index.
        return (TextView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void aBoundPhoneNumberShowsOnTheAccountPage() throws Exception {
        try {
            MainActivity main = ScreenTaps.signedInMain();
            // The binding screen must be finishing before the page is opened again to read the
            // row.
            assertTrue(StandInLogin.bindPhone(main, "13800138000").isFinishing());
            // row() taps the user row again and opens a new account page, so the text reflects the
            // account after the bind.
            assertTrue(row(main, 0).getText().toString().endsWith("13800138000"));
        } finally {
            HomeServer.reload();
        }
    }

    @Test
    public void aChangedEmailShowsOnTheAccountPage() throws Exception {
        try {
            MainActivity main = ScreenTaps.signedInMain();
            tap(row(main, 1));
            // The bound email's page: the user proves the current email first.
            UserEmailInfoActivity info = (UserEmailInfoActivity) ScreenTaps.next().get();
            tap(info.findViewById(R.id.bindChangeButton));
            UserEmailIdentifyActivity current = shown(UserEmailIdentifyActivity.class);
            // codeSentTo taps the get-code view and returns the code sent to that address. The
            // code is typed back in as a user would type it.
            String code = StandInLogin.codeSentTo("demo@example.com", current.findViewById(R.id.tv_identify_get_code));
            ((EditText) current.findViewById(R.id.et_identify_code)).setText(code);
            tap(current.findViewById(R.id.btn_identify_confirm));
            StandInLogin.passUntil(current::isFinishing);
            // Robolectric does not pass a finished screen's result back to the screen that started
            // it. The test therefore hands RESULT_OK to the info page itself, which then opens the
            // binding screen.
            shadowOf(info).receiveResult(new Intent(info, UserEmailIdentifyActivity.class), Activity.RESULT_OK, null);

            UserEmailBindActivity bind = shown(UserEmailBindActivity.class);
            ((EditText) bind.findViewById(R.id.userPhoneEmailEditText)).setText("new.demo@example.com");
            // Next sends a code to the new address and opens a second identify screen for it.
            code = StandInLogin.codeSentTo("new.demo@example.com", bind.findViewById(R.id.nextButton));
            UserEmailIdentifyActivity identify = shown(UserEmailIdentifyActivity.class);
            ((EditText) identify.findViewById(R.id.et_identify_code)).setText(code);
            tap(identify.findViewById(R.id.btn_identify_confirm));
            // Confirming the new address's code finishes the binding screen. The info page must
            // have finished along with it.
            StandInLogin.passUntil(bind::isFinishing);

            assertTrue(info.isFinishing());
            assertTrue(row(main, 1).getText().toString().endsWith("new.demo@example.com"));
        } finally {
            HomeServer.reload();
        }
    }

    /** A new email that an account holds already: the binding screen says so under the address, and Next stays off. */
    @Test
    public void anEmailBoundAlreadyIsToldOnTheBindingScreen() throws Exception {
        MainActivity main = ScreenTaps.signedInMain();
        tap(row(main, 1));
        UserEmailInfoActivity info = (UserEmailInfoActivity) ScreenTaps.next().get();
        tap(info.findViewById(R.id.bindChangeButton));
        UserEmailIdentifyActivity current = shown(UserEmailIdentifyActivity.class);
        String code = StandInLogin.codeSentTo("demo@example.com", current.findViewById(R.id.tv_identify_get_code));
        ((EditText) current.findViewById(R.id.et_identify_code)).setText(code);
        tap(current.findViewById(R.id.btn_identify_confirm));
        StandInLogin.passUntil(current::isFinishing);
        shadowOf(info).receiveResult(new Intent(info, UserEmailIdentifyActivity.class), Activity.RESULT_OK, null);

        UserEmailBindActivity bind = shown(UserEmailBindActivity.class);
        ((EditText) bind.findViewById(R.id.userPhoneEmailEditText)).setText("demo@example.com");
        ScreenTaps.tap(bind.findViewById(R.id.nextButton));
        // The address check returns asynchronously, so the wait ends once Next has been turned
        // off.
        StandInLogin.passUntil(() -> !bind.findViewById(R.id.nextButton).isEnabled());
        TextView tip = bind.findViewById(R.id.tip3TextView);
        assertFalse(bind.findViewById(R.id.nextButton).isEnabled());
        assertTrue(tip.isShown());
        // The tip must show the exact string resource for an address that is already bound.
        assertEquals(bind.getString(R.string.user_email_has_bind_tip), tip.getText().toString());
    }

    @Test
    public void aNewNicknameIsKeptAndShownOnThePersonalTab() throws Exception {
        try {
            // Index 3 is the nickname row. Signing in through the Personal tab makes the page load
            // the server's account.
            TextView nickname = row(3, "demo1234");
            tap(nickname);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText("Captain Demo");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The row updates only after the change is answered, so the test waits for the new
            // text.
            StandInLogin.passUntil(() -> nickname.getText().toString().endsWith("Captain Demo"));
            assertTrue(nickname.getText().toString().endsWith("Captain Demo"));

            // At the next sign-in the server's account has it.
            assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView shown = StandInLogin.personalTab(main).findViewById(R.id.tv_personal_userName);
            // The tab's user name must equal the nickname exactly. The row only has to end with
            // it, because the row has a label before the value.
            assertEquals("Captain Demo", shown.getText().toString());
        } finally {
            HomeServer.reload();
        }
    }

    /** Third-party accounts: the WeChat row opens its binding page, whose bind the phone without WeChat refuses. */
    @Test
    public void theWeChatRowOpensItsBindingPageWhichIsRefusedWithoutWeChat() throws Exception {
        // Index 2 is the row that opens the third-party accounts page.
        ScreenTaps.tap(row(2, "demo1234"));
        UserThirdActivity accounts = shown(UserThirdActivity.class);
        ScreenTaps.tap(accounts.findViewById(R.id.weChatRelativeLayout));
        UserThirdInfoActivity wechat = shown(UserThirdInfoActivity.class);
        TextView bind = wechat.findViewById(R.id.bindChangeButton);
        assertEquals("Bind WeChat account", bind.getText().toString());
        ScreenTaps.tap(bind);
        // The toast text is the only sign of the refusal, so it must match the not-installed
        // resource string.
        assertEquals(wechat.getString(R.string.auth_login_not_install_wechat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterAPasswordChangeTheOldOneIsRefusedAndTheNewOneSignsIn() throws Exception {
        try {
            // Index 4 is the password row.
            tap(row(4, "demo1234"));
            PasswordSetActivity screen = shown(PasswordSetActivity.class);
            ((EditText) screen.findViewById(R.id.passwordEditText)).setText("demo5678");
            tap(screen.findViewById(R.id.finishButton));
            StandInLogin.passUntil(screen::isFinishing);

            // The phone keeps the new password only as the MD5 that the next start signs in with.
            Map<String, ?> kept = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getAll();
            // No stored preference value may equal the plain new password. On failure the message
            // prints the whole preferences map.
            assertFalse(kept.toString(), kept.containsValue("demo5678"));
            // The hash is looked up by account, so it must be the MD5 hex of the new password for
            // this account.
            assertEquals(Md5Util.md5Hex("demo5678"), UserPrefs.getMd5Password(screen, "demo@example.com"));

            // signIn gives null for a refused password, and the old password must now be refused.
            assertNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
            assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo5678"));
        } finally {
            HomeServer.reload();
        }
    }
}
