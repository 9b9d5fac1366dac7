package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.DebounceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @Test
    public void accountPageShowsTheBoundPhoneAndOpensItsBindingScreens() {
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setUserId("user-1");
        account.setPhone("13800138000");
        AccountDao.getInstance().saveAccount(account);
        UserPrefs.saveCurrentUserId(context, "user-1");

        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView phoneRow = (TextView) root.getChildAt(0);
        TextView emailRow = (TextView) root.getChildAt(1);
        assertTrue(phoneRow.getText().toString(), phoneRow.getText().toString().endsWith("13800138000"));

        // A bound phone opens its info page; an email not bound yet opens the binding page.
        // Taps closer together than the debounce window are ignored; the window runs on the wall
        // clock, which the looper's clock does not move, so each tap starts a new window.
        DebounceUtil.resetLastTime();
        phoneRow.performClick();
        assertEquals(UserPhoneInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        DebounceUtil.resetLastTime();
        emailRow.performClick();
        assertEquals(UserEmailBindActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
