package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenlavex.homemate.user.ScreenTaps.layout;
import static com.zenlavex.homemate.user.ScreenTaps.showTab;
import static com.zenlavex.homemate.user.ScreenTaps.signedInMain;
import static com.zenlavex.homemate.user.ScreenTaps.withText;

/**
 * The security tab lists the family's security devices and shows the arm state; its disarm and
 * arm-at-home buttons send the arm request (cmd 117) and show the state the server took.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityFragmentTest {

    @Test
    public void securityTabListsItsDevicesAndDisarmsAndArms() throws Exception {
        MainActivity main = signedInMain();
        showTab(main, SecurityFragment.class);
        StandInLogin.passUntil(() -> withText(main, "Door sensor") != null);
        assertNotNull(withText(main, "Door sensor"));
        TextView status = main.findViewById(R.id.tvSecurityStatus);
        // The demo family's security at home is armed (isArm 0), the one away is not.
        assertEquals(main.getString(R.string.in_protection), status.getText().toString());
        String familyId = FamilyManager.getCurrentFamilyId();

        main.findViewById(R.id.disarm_layout).performClick();
        StandInLogin.passUntil(() -> main.getString(R.string.disarmed).equals(status.getText().toString()));
        assertEquals(main.getString(R.string.disarmed), status.getText().toString());
        assertEquals(1, SecurityDao.getInstance().getByFamilyAndType(familyId, 0).getIsArm());

        layout(main);
        main.findViewById(R.id.home_layout).performClick();
        StandInLogin.passUntil(() -> main.getString(R.string.in_protection).equals(status.getText().toString()));
        assertEquals(main.getString(R.string.in_protection), status.getText().toString());
        assertEquals(0, SecurityDao.getInstance().getByFamilyAndType(familyId, 0).getIsArm());
    }
}
