package com.zenlavex.homemate.device.magiccube.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.magiccube.irlearn.CustomRemoteFragment;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A custom remote added under the demo family's IR hub: the home server keeps it, the home page
 * lists it and its learning page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteNameAddActivityTest {

    @Test
    public void aNamedCustomRemoteIsAddedListedAndOpensItsLearningPage() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        // The IR hub's page offers its remotes to add; the user picks a custom one and names it.
        Intent hub = new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById("dev0009allone"));
        RemoteAddActivity add = Robolectric.buildActivity(RemoteAddActivity.class, hub).setup().get();
        add.findViewById(R.id.ll_add_self_remote).performClick();
        RemoteNameAddActivity name = Robolectric.buildActivity(RemoteNameAddActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        ((EditText) name.findViewById(R.id.userNicknameEditText)).setText("Bedroom fan");
        name.findViewById(R.id.saveButton).performClick();

        Intent[] learn = new Intent[1];
        StandInLogin.passUntil(() -> (learn[0] = shadowOf(name).getNextStartedActivity()) != null);
        assertEquals(name.getString(R.string.allone_device_add) + name.getString(R.string.SUCCESS), ShadowToast.getTextOfLatestToast());
        RemoteLearnActivity learning = Robolectric.buildActivity(RemoteLearnActivity.class, learn[0]).setup().get();
        assertTrue(learning.getSupportFragmentManager().findFragmentById(R.id.remote_container) instanceof CustomRemoteFragment);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(StandInLogin.homeDeviceRow(main, "Bedroom fan"));
    }
}
