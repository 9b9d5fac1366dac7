package com.zenlavex.homemate.device.magiccube.irlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.infrared.DeviceSetSelfRemoteActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteNameAddActivity;
import com.zenlavex.homemate.device.manage.edit.SortBtnSequenceActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.HomeServer;

/**
 * IR hub -> add -> custom remote, named: its learning page offers "Add key"; a key named there
 * reaches the key's learning page (the hub waits for a remote's key) and is the remote's key
 * listed when the remote is opened from the home page. The key order screen that its "Sort" opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomRemoteFragmentTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Test
    public void aKeyAddedThroughAddKeyReachesItsLearningPageAndIsListed() throws Exception {
        try {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class);
            assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
            home.setup();
            screens.add(home);
            ScreenTaps.tap(StandInLogin.homeDeviceRow(home.get(), "IR hub"));
            ScreenTaps.tap(opened(MagicCubeActivity.class).findViewById(R.id.deviceAdd));
            ScreenTaps.tap(opened(RemoteAddActivity.class).findViewById(R.id.ll_add_self_remote));
            RemoteNameAddActivity name = opened(RemoteNameAddActivity.class);
            ((EditText) name.findViewById(R.id.userNicknameEditText)).setText("Bedroom fan");
            ScreenTaps.tap(name.findViewById(R.id.saveButton));

            RemoteLearnActivity learning = opened(RemoteLearnActivity.class);
            assertTrue(learning.getSupportFragmentManager().findFragmentById(R.id.remote_container) instanceof CustomRemoteFragment);
            ScreenTaps.tap(ScreenTaps.withText(learning, "Add key"));
            EditIrButtonActivity key = opened(EditIrButtonActivity.class);
            ((EditText) key.findViewById(R.id.userNicknameEditText)).setText("Swing");
            ScreenTaps.tap(key.findViewById(R.id.saveButton));
            IrLearnActivity learn = opened(IrLearnActivity.class);
            // The hub learns: the page counts down while the user would press the remote's key.
            StandInLogin.passUntil(() -> ScreenTaps.withText(learn, String.format(learn.getString(R.string.allone_learn_tip1), 14)) != null);
            assertNotNull(ScreenTaps.withText(learn, String.format(learn.getString(R.string.allone_learn_tip1), 14)));
            ScreenTaps.tap(learn.findViewById(R.id.left_iv));
            assertTrue(learn.isFinishing());

            learning.finish();
            ScreenTaps.tap(StandInLogin.homeDeviceRow(home.get(), "Bedroom fan"));
            Activity keys = opened(DeviceSetSelfRemoteActivity.class);
            assertNotNull(ScreenTaps.withText(keys, "Swing"));
        } finally {
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
            HomeServer.reload();
        }
    }

    /**
     * The key order screen, started with the intent that the learning page's "Sort" builds (no
     * learning page here is handed learned keys, so no tap offers "Sort"): a tapped key moves up,
     * and a save that the server refuses keeps the screen open with the server's error.
     */
    @Test
    public void aKeyOrderThatTheServerRefusesIsNotTakenAsSaved() throws Exception {
        try {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class);
            assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
            home.setup();
            screens.add(home);
            Device remote = new Device();
            remote.setDeviceId("dev0044fan");
            remote.setUid("demoallone0001");
            remote.setDeviceName("Fan remote");
            remote.setDeviceType(33);
            KKDevice keys = new KKDevice();
            keys.setDeviceId("dev0044fan");
            keys.setKkIrList(Arrays.asList(key("kkir1", "Power", 1), key("kkir2", "Swing", 2)));
            // What the learning page's "Sort" sends.
            Intent sort = new Intent().putExtra("all_one_data", keys).putExtra("device", remote);
            ActivityController<SortBtnSequenceActivity> controller = Robolectric.buildActivity(SortBtnSequenceActivity.class, sort).setup();
            screens.add(controller);
            SortBtnSequenceActivity order = controller.get();
            ListView list = order.findViewById(R.id.keyListView);
            ScreenTaps.tap(ScreenTaps.rowOf(list, ScreenTaps.withText(order, "Swing")));
            assertEquals("Swing", list.getAdapter().getItem(0));

            // The stand-in server carries out no key order (cmd 253): it refuses it.
            ScreenTaps.tap(order.findViewById(R.id.right_tv));
            StandInLogin.passUntil(() -> order.getString(R.string.FAIL).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(order.getString(R.string.FAIL), ShadowToast.getTextOfLatestToast());
            assertFalse(order.isFinishing());
        } finally {
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
        }
    }

    private static KKIr key(String id, String name, int sequence) {
        KKIr key = new KKIr();
        key.setKkIrId(id);
        key.setfName(name);
        key.setSequence(sequence);
        key.setDeviceId("dev0044fan");
        return key;
    }

    private <T extends Activity> T opened(Class<T> screen) {
        return ScreenTaps.opened(screen, screens).get();
    }
}
