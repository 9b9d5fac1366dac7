package com.zenlavex.homemate.device.manage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.device.infrared.DeviceSetSelfRemoteActivity;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteButtonNameActivity;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteIrLearnActivity;
import com.zenlavex.homemate.device.manage.ModifySelfRemoteActivity;
import com.zenlavex.homemate.service.ViCenterService;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.HomeServer;

/**
 * The custom remote's key editor (Fan remote -> keys -> Edit): its bar on top and every key shown;
 * a key renamed or deleted there shows so in the same editor at once, and the other remote's keys stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetSelfRemoteEditActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Test
    public void allKeysShowAndARenamedAndADeletedKeyShowAtOnce() throws Exception {
        List<ServiceController<?>> services = new ArrayList<>();
        try {
            MainActivity main = ScreenTaps.signedInMain();
            // The app's centre service, which loads a table again when the server tells of its change.
            services.add(Robolectric.buildService(ViCenterService.class).create());
            DeviceSetSelfRemoteEditActivity edit = editorWithKeys(main, "Swing", "Timer", "Mode");
            View bar = edit.findViewById(R.id.nbTitle);
            // Three keys in two rows, below the bar.
            for (String key : new String[]{"Swing", "Timer", "Mode"}) {
                View shown = ScreenTaps.withText(edit, key);
                assertNotNull(key, shown);
                assertTrue(key, shown.getHeight() > 0 && onScreen(shown) >= onScreen(bar) + bar.getHeight());
            }

            ScreenTaps.tap(ScreenTaps.withText(edit, "Timer"));
            ModifySelfRemoteActivity rename = opened(ModifySelfRemoteActivity.class);
            ((EditText) rename.findViewById(R.id.keyName_et)).setText("Sleep");
            ScreenTaps.tap(rename.findViewById(R.id.right_tv));
            StandInLogin.passUntil(rename::isFinishing);
            StandInLogin.passUntil(() -> ScreenTaps.withText(edit, "Sleep") != null);
            assertNotNull(ScreenTaps.withText(edit, "Sleep"));
            assertNull(ScreenTaps.withText(edit, "Timer"));

            // A person's pace: the app tells a table's changes apart by the second of their time.
            StandInLogin.pass(1000);
            ScreenTaps.tap(ScreenTaps.withText(edit, "Swing"));
            ModifySelfRemoteActivity delete = opened(ModifySelfRemoteActivity.class);
            ScreenTaps.tap(delete.findViewById(R.id.btnDelete));
            StandInLogin.passUntil(delete::isFinishing);
            StandInLogin.passUntil(() -> ScreenTaps.withText(edit, "Swing") == null);
            assertNull(ScreenTaps.withText(edit, "Swing"));
            assertNotNull(ScreenTaps.withText(edit, "Sleep"));
            assertNotNull(ScreenTaps.withText(edit, "Mode"));
            // The TV remote's key, as the app keeps it, is still its own and on its hub.
            DeviceIr power = DeviceIrDao.getInstance().findById("deviceir0001");
            assertEquals("Power", power.getKeyName());
            assertEquals("dev0007ir", power.getDeviceId());
            assertEquals("demogateway0001", power.getUid());
        } finally {
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
            for (ServiceController<?> service : services) {
                service.destroy();
            }
            HomeServer.reload();
        }
    }

    /**
     * A key order that the server refuses (the stand-in carries out no key order, cmd 253): the
     * editor stays open with the server's error, and the keys keep the order that was stored.
     */
    @Test
    public void aKeyOrderThatTheServerRefusesIsNotTakenAsSaved() throws Exception {
        try {
            DeviceSetSelfRemoteEditActivity edit = editorWithKeys(ScreenTaps.signedInMain(), "Swing", "Timer");
            List<String> stored = sequences();
            // The drag's move, as the editor's drag helper hands it on: the first key after the second.
            edit.onItemMoved(0, 1);
            ScreenTaps.tap(edit.findViewById(R.id.right_tv));
            StandInLogin.passUntil(() -> edit.getString(R.string.FAIL).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(edit.getString(R.string.FAIL), ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
            assertEquals(stored, sequences());
        } finally {
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
            HomeServer.reload();
        }
    }

    /** Fan remote -> its keys: each key added by "+", named and learned, then Finish opens the key editor, laid out. */
    private DeviceSetSelfRemoteEditActivity editorWithKeys(MainActivity main, String... names) {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "Fan remote"));
        Activity keys = opened(DeviceSetSelfRemoteActivity.class);
        for (String key : names) {
            ScreenTaps.tap(ScreenTaps.withText(keys, "+"));
            DeviceSetSelfRemoteButtonNameActivity name = opened(DeviceSetSelfRemoteButtonNameActivity.class);
            ((EditText) name.findViewById(R.id.etRemoteName)).setText(key);
            ScreenTaps.tap(name.findViewById(R.id.btnSave));
            keys = opened(DeviceSetSelfRemoteIrLearnActivity.class);
        }
        ScreenTaps.tap(keys.findViewById(R.id.right_tv));
        DeviceSetSelfRemoteEditActivity edit = opened(DeviceSetSelfRemoteEditActivity.class);
        ScreenTaps.layout(edit);
        return edit;
    }

    /** The fan remote's keys with their sequences, as the app keeps them. */
    private static List<String> sequences() {
        List<String> sequences = new ArrayList<>();
        for (DeviceIr key : DeviceIrDao.getInstance().listByDeviceId("dev0044fan")) {
            sequences.add(key.getKeyName() + " " + key.getSequence());
        }
        return sequences;
    }

    private <T extends Activity> T opened(Class<T> screen) {
        return ScreenTaps.opened(screen, screens).get();
    }

    /** The view's top on the screen. */
    private static int onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
