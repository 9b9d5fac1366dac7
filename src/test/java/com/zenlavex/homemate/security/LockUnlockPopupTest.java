/*
 * Signs in, waits until the security tab lists the front door lock, and taps the unlock button on
 * its row. The password popup that opens must show the forgot-password link, and tapping the link
 * must close the popup and open a dialog that offers to change the password. The link's position
 * is read after the tap, and it must still lie inside the window.
 */
package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenlavex.homemate.user.ScreenTaps.showTab;
import static com.zenlavex.homemate.user.ScreenTaps.signedInMain;
import static com.zenlavex.homemate.user.ScreenTaps.withText;

/** The security tab's lock row: its unlock button asks for the password, whose "Forgot password?" offers to change it. */
@RunWith(RobolectricTestRunner.class)
public class LockUnlockPopupTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void forgotPasswordOfTheUnlockPopupOffersToChangeIt() throws Exception {
        MainActivity main = signedInMain();
        showTab(main, SecurityFragment.class);
        StandInLogin.passUntil(() -> withText(main, "Front door lock") != null);
        View row = withText(main, "Front door lock");
        // Climbs from the matched text up to its row layout so that the row's own unlock button is
        // found; a text with no such ancestor would end in a null parent.
        while (row.getId() != R.id.item_layout) {
            row = (View) row.getParent();
        }
        ScreenTaps.tap(row.findViewById(R.id.unlock_ib));
        // ScreenTaps.dialog picks the shown dialog that contains a view matching the test, here
        // the forgot-password link.
        View forgot = ScreenTaps.dialog(view -> view.getId() == R.id.tvForgetPassword).findViewById(R.id.tvForgetPassword);
        assertEquals(main.getString(R.string.password_forgot), ((TextView) forgot).getText().toString());
        ScreenTaps.tap(forgot);
        int[] at = new int[2];
        forgot.getLocationInWindow(at);
        // The link's top and bottom must fall between 0 and 800 pixels from the window's top.
        assertTrue("inside the window", at[1] >= 0 && at[1] + forgot.getHeight() <= 800);
        // The popup is expected to close on the tap, so the link is no longer shown.
        assertFalse(forgot.isShown());
        assertNotNull(ScreenTaps.dialogText(main.getString(R.string.lock_continue_modify_password)));
    }
}
