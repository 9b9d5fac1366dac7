/*
 * Drives the app's screens under Robolectric, from a sign-in to a bound panel key. signIn builds
 * MainActivity once StandInLogin has signed in. bindFirstKey walks from the home page's
 * other-devices row through a panel's settings page to its key screen. It then hands the scene
 * picker's result back by hand and reopens the key screen. Every screen built is recorded in
 * screens, which closeScreens tears down after each test. Both panels are bound before the second
 * sign-in, so the binding checks read what that sign-in loaded.
 */
package com.zenlavex.homemate.device.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.device.bind.SelectSceneActivity;
import com.zenlavex.homemate.device.home.otherdevice.OtherDeviceActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.setting.SceneSettingFragment;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The demo family's scene panels, signed in as the demo account: a panel's settings open its key
 * screen (five keys for type 50, seven for 51), a key is bound to the "Home" scene, and the key
 * shows bound on the screen opened again and after a new sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenePanelTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * Screens in the order they were opened, shared by signIn, bindFirstKey and opened; JUnit
     * makes a new test instance per test, so each test starts with it empty.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        // Newest first, the reverse of opening, so each screen ends before the one that opened it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void aKeyOfEachPanelIsBoundToTheHomeScene() throws Exception {
        MainActivity main = signIn();
        bindFirstKey(main, "Hall scene panel", DeviceSetFiveKeySceneActivity.class);
        bindFirstKey(main, "Wall scene panel", DeviceSetSevenKeySceneActivity.class);

        // The home server keeps the bindings: a new sign-in loads them.
        signIn();
        // findKeyNos gives a panel's bound key numbers; key 1 is the key bindFirstKey tapped,
        // first on the five-key panel, then on the seven-key one.
        assertTrue(new RemoteBindDao().findKeyNos("dev0040panel5").contains(1));
        assertTrue(new RemoteBindDao().findKeyNos("dev0041panel7").contains(1));
    }

    private MainActivity signIn() throws Exception {
        // A null result from StandInLogin.signIn fails the test before any home page is built.
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(main);
        return main.get();
    }

    private void bindFirstKey(MainActivity main, String panel, Class<? extends Activity> keyScreen) {
        // The panels are among the room's other devices.
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, main.getString(R.string.device_other)));
        Activity others = opened(OtherDeviceActivity.class).get();
        ScreenTaps.tap(rowOf(ScreenTaps.withText(others, panel)));
        Activity settings = opened(BaseDeviceSettingActivity.class).get();
        // The settings screen holds its page as a fragment in R.id.container; the cast fails if
        // another kind of settings page is there.
        SceneSettingFragment page = (SceneSettingFragment) settings.getFragmentManager().findFragmentById(R.id.container);
        ScreenTaps.tap(page.getView().findViewById(R.id.btnSetView));
        ActivityController<? extends Activity> keys = opened(keyScreen);
        View bound = keys.get().findViewById(R.id.colorView1);
        // colorView1 is the first key's bound mark; it must be hidden before the binding, and it
        // is the view polled after it.
        assertEquals(View.INVISIBLE, bound.getVisibility());

        // The first key's area shows its word; a tap on it picks the key's scene.
        View key = keys.get().findViewById(R.id.panel_v1);
        assertNotNull(ScreenTaps.withText(key, "Key 1"));
        ScreenTaps.tap(key);
        // The key screen asks for the picker with a result; Robolectric does not run it, so the
        // request is read here and the picker is built from the same intent.
        ShadowActivity.IntentForResult pick = shadowOf(keys.get()).getNextStartedActivityForResult();
        assertEquals(SelectSceneActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Empties the application's queue of started intents, so the picker's request is not read
        // again by a later lookup of opened screens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<SelectSceneActivity> scenes = Robolectric.buildActivity(SelectSceneActivity.class, pick.intent).setup();
        screens.add(scenes);
        ScreenTaps.layout(scenes.get());
        ListView list = scenes.get().findViewById(R.id.lv_scene);
        // Only rows that were laid out are children, and each carries its Scene under
        // R.id.tag_scene; with no Home row nothing is tapped and the isFinishing check below
        // fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Home".equals(((Scene) list.getChildAt(i).getTag(R.id.tag_scene)).getSceneName())) {
                ScreenTaps.tap(list.getChildAt(i));
                break;
            }
        }
        ShadowActivity picked = shadowOf(scenes.get());
        assertTrue(scenes.get().isFinishing());
        // Hands the picker's result code and data to the key screen together with the original
        // request intent, as its onActivityResult would receive them.
        shadowOf(keys.get()).receiveResult(pick.intent, picked.getResultCode(), picked.getResultIntent());
        // The assertion repeats the condition, so the test fails here if the wait ended without
        // the mark showing.
        StandInLogin.passUntil(() -> bound.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bound.getVisibility());

        // Opened again, the key shows bound.
        keys.pause().stop().destroy();
        // Already destroyed, so it is dropped from screens and closeScreens does not run its
        // lifecycle a second time.
        screens.remove(keys);
        // Copies the first key screen's extras, so the new screen opens for the same panel.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), keyScreen).putExtras(keys.getIntent());
        ActivityController<? extends Activity> reopened = Robolectric.buildActivity(keyScreen, again).setup();
        screens.add(reopened);
        assertEquals(View.VISIBLE, reopened.get().findViewById(R.id.colorView1).getVisibility());
    }

    /** The list row that holds the view. */
    private static View rowOf(View view) {
        assertNotNull(view);
        // The view must lie inside a ListView; the loop has no other stop.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private <T extends Activity> ActivityController<T> opened(Class<T> screen) {
        return ScreenTaps.opened(screen, screens);
    }
}
