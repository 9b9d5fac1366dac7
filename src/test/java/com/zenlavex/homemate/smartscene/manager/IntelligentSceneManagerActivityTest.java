/*
 * Drives the scene and linkage editor (IntelligentSceneManagerActivity) under Robolectric the way
 * a user would. Most tests sign in, open the editor from the Smart scene tab or the linkage list,
 * and walk through the picker screens that it starts for a result. The private helpers at the end
 * carry that flow: opened builds the screen that an activity has just started from its recorded
 * intent, returned feeds a finished screen's result code and intent back to its opener, and layOut
 * measures a screen and drains the main looper. rowWith and shows find a list child by the text it
 * shows. Each opened with forResult true must be followed by returned on the same opener, because
 * returned consumes the started-for-result entry that opened only peeked at. Outcomes are checked
 * in the DAOs or on screen after a new sign-in, and tests that change the server's data call
 * HomeServer.reload in finally.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.device.action.SceneSetActionActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionSTBControllerActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionSelfRemoteActivity;
import com.zenlavex.homemate.device.bind.SelectAutomaticActivity;
import com.zenlavex.homemate.device.bind.SelectDelayTimeActivity;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.device.HopeMusic.MusicContext;
import com.zenlavex.homemate.device.HopeMusic.MusicPlayerSetup;
import com.zenlavex.homemate.device.HopeMusic.widget.BindSongListActivity;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.device.bind.SelectSecurityActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.scenelinkage.LinkageActivity;
import com.zenlavex.homemate.device.action.XinFengActionActivity;
import com.zenlavex.homemate.scenelinkage.scene.SceneSelectIconActivity;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.util.LevelColorUtil;
import com.zenlavex.homemate.user.PersonalFragment;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.HomeServer;

/**
 * Scenes and linkages made by taps from the sign-in: a scene's device action runs when the scene
 * is tapped, a linkage keeps its condition and action; the editor refuses empty and taken names.
 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentSceneManagerActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * Needs no sign-in: the plain Application and a fresh database are enough for the editor to
     * load a scene's binds from the intent's scene number.
     */
    @Test
    @Config(application = Application.class)
    public void sceneWithItsActionsIsShownAndBadNamesAreRefused() throws Exception {
        FreshDatabase.open(RuntimeEnvironment.getApplication());
        FamilyManager.setCurrentFamilyId("famA");
        // One lamp and one bind of scene s1 to it with command "on"; the Scene itself is not
        // saved, only passed in the intent.
        Device lamp = new Device();
        lamp.setDeviceId("lamp1");
        lamp.setUid("hub1");
        lamp.setDeviceType(1);
        lamp.setDeviceName("Lamp");
        DeviceDao.getInstance().saveDevice(lamp);
        SceneBind bind = new SceneBind();
        bind.setSceneBindId("b1");
        bind.setSceneNo("s1");
        bind.setDeviceId("lamp1");
        bind.setCommand("on");
        new SceneBindDao().saveBind(bind);
        Scene scene = new Scene();
        scene.setSceneNo("s1");
        scene.setSceneName("Evening");

        // The "scene" extra opens the editor on s1; the "scene_linkage_name" list holds the names
        // that count as taken, including the scene's own name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneManagerActivity.class)
                .putExtra("scene", scene)
                .putStringArrayListExtra("scene_linkage_name", new ArrayList<>(Arrays.asList("Evening", "Morning")));
        IntelligentSceneManagerActivity activity = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.sceneNameEditText);
        assertEquals("Evening", name.getText().toString());
        // The single bind of s1 gives exactly one action row.
        assertEquals(1, ((ListView) activity.findViewById(R.id.actionListView)).getAdapter().getCount());

        // "Morning" is in the taken-names list, so the save is refused with the name-used toast
        // and the editor stays open.
        name.setText("Morning");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals(activity.getString(R.string.intelligent_scene_name_used), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sceneMovieTurnsTheCeilingLightOff() throws Exception {
        // The sign-in must succeed; a null from signIn fails here before any screen is built.
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        String on = main.getString(R.string.device_on);
        View light = StandInLogin.homeDeviceRow(main, "Ceiling light");
        // The light is brought to the on state first: if its row does not read the on word, a tap
        // toggles it, and the wait ends when its stored value1 is 0, which is the on state here.
        if (!on.equals(((TextView) light.findViewById(R.id.statusTextView)).getText().toString())) {
            light.performClick();
            StandInLogin.passUntil(() -> DeviceStatusDao.getInstance().findByDeviceId("dev0001light").getValue1() == 0);
        }

        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(SmartSceneFragment.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        View scenes = main.getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()).getView();
        scenes.findViewById(R.id.add_iv).performClick();
        // The main screen is paused while the editor is in front, like a real screen switch, and
        // resumed below once the editor finishes.
        controller.pause();
        IntelligentSceneManagerActivity editor = opened(main, IntelligentSceneManagerActivity.class, false);
        // Saving with no name is refused with the empty-name toast, and the test then fills the
        // name in.
        editor.findViewById(R.id.saveButton).performClick();
        assertEquals(editor.getString(R.string.intelligent_scene_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.sceneNameEditText)).setText("Movie");
        tap(editor, editor.findViewById(R.id.scenePicButton));
        SceneSelectIconActivity pictures = opened(editor, SceneSelectIconActivity.class, true);
        // The picture grid's child that shows the movie-style label is picked by its layout, then
        // right_tv confirms the pick.
        rowWith(pictures.findViewById(R.id.gv_scene_icon_list), pictures.getString(R.string.movie_style)).findViewById(R.id.rl_scene_icon_layout).performClick();
        pictures.findViewById(R.id.right_tv).performClick();
        returned(editor, pictures);
        // Adds the ceiling light with its close choice, so the row must then read the off word.
        addCeilingLight(editor, R.id.rl_action_close, R.string.device_action_off);
        // The light goes off one second after the scene starts.
        tap(editor, rowWith(editor.findViewById(R.id.actionListView), "Ceiling light").findViewById(R.id.tvTime));
        SelectDelayTimeActivity delays = opened(editor, SelectDelayTimeActivity.class, true);
        ListView delayList = delays.findViewById(R.id.lv_media_type);
        // Position 1 of the delay list is the one-second delay; the assert below expects the bind
        // to store it as 10.
        delayList.performItemClick(delayList.getChildAt(1), 1, 1);
        returned(editor, delays);
        editor.findViewById(R.id.saveButton).performClick();
        // The save waits for the server's answer, so the test polls until the editor finishes
        // rather than asserting at once.
        StandInLogin.passUntil(editor::isFinishing);
        assertTrue(editor.isFinishing());
        // The new scene's number is looked up by name, and its first bind must carry delay time 10
        // from the one-second pick.
        assertEquals(10, new SceneBindDao().getSceneBindsBySceneNo(findScene("Movie")).get(0).getDelayTime());

        controller.resume();
        layOut(main);
        RecyclerView sceneList = scenes.findViewById(R.id.recycler_view);
        // The list fills after the resumed screen reloads its scenes, so the test polls until the
        // Movie tile shows.
        StandInLogin.passUntil(() -> rowWith(sceneList, "Movie") != null);
        // The tile shows the picture picked.
        Drawable picture = ((ImageView) rowWith(sceneList, "Movie").findViewById(R.id.llBg)).getDrawable();
        // Compares pixels with Bitmap.sameAs, because the tile's drawable is a different object
        // from the resource drawable.
        assertTrue(((BitmapDrawable) main.getDrawable(R.drawable.scene_pic_movie_new)).getBitmap().sameAs(((BitmapDrawable) picture).getBitmap()));
        // The scene's own item (inside its swipe menu) takes the tap.
        ((View) rowWith(sceneList, "Movie").findViewById(R.id.drag_grid_item_text).getParent()).performClick();
        // Running the scene turns the light off, which is stored as value1 1.
        StandInLogin.passUntil(() -> DeviceStatusDao.getInstance().findByDeviceId("dev0001light").getValue1() == 1);
        tabs.setCurrentTab(0);
        TextView status = StandInLogin.homeDeviceRow(main, "Ceiling light").findViewById(R.id.statusTextView);
        // The home tab's status text follows the stored state asynchronously, so it is polled
        // until it reads the off word.
        StandInLogin.passUntil(() -> main.getString(R.string.device_off).equals(status.getText().toString()));
        assertEquals(main.getString(R.string.device_off), status.getText().toString());
    }

    /**
     * A scene with a key of the TV remote (picked on its set-top box remote) and one of the custom
     * remote (picked among its learned keys): its rows show the keys, and the saved scene, run from
     * its tile, sends them (the stand-in logs each).
     */
    @Test
    public void sceneWithRemoteKeysShowsAndSendsThem() throws Exception {
        // Captures System.out while still printing it: every byte goes to the old stream and to
        // log, and the new PrintStream flushes automatically. The finally block restores the old
        // stream.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
        try {
            MainActivity main = ScreenTaps.signedInMain();
            ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(SmartSceneFragment.class.getName());
            layOut(main);
            View scenes = main.getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()).getView();
            scenes.findViewById(R.id.add_iv).performClick();
            IntelligentSceneManagerActivity editor = opened(main, IntelligentSceneManagerActivity.class, false);
            ((EditText) editor.findViewById(R.id.sceneNameEditText)).setText("TV time");
            tap(editor, editor.findViewById(R.id.btnAddAction));
            SelectDeviceActivity devices = opened(editor, SelectDeviceActivity.class, true);
            // Both remotes are ticked before the list is confirmed, so the editor gets one row for
            // each.
            for (String remote : new String[]{"TV remote", "Custom remote"}) {
                rowWith(devices.findViewById(R.id.deviceListView), remote).findViewById(R.id.ll_main_device_layout).performClick();
            }
            devices.findViewById(R.id.right_tv).performClick();
            returned(editor, devices);
            layOut(editor);
            tap(editor, rowWith(editor.findViewById(R.id.actionListView), "TV remote").findViewById(R.id.linearAction));
            ActionSTBControllerActivity tv = opened(editor, ActionSTBControllerActivity.class, true);
            // The Power key is picked, and the bar's back (left_iv) ends the screen with its
            // result.
            tv.findViewById(R.id.irButtonPower).performClick();
            tv.findViewById(R.id.left_iv).performClick();
            returned(editor, tv);
            layOut(editor);
            tap(editor, rowWith(editor.findViewById(R.id.actionListView), "Custom remote").findViewById(R.id.linearAction));
            ActionSelfRemoteActivity custom = opened(editor, ActionSelfRemoteActivity.class, true);
            // "Fan" is one of the custom remote's learned keys, tapped by its name label.
            rowWith(custom.findViewById(R.id.gridView), "Fan").findViewById(R.id.keyNameTextView).performClick();
            custom.findViewById(R.id.left_iv).performClick();
            returned(editor, custom);
            layOut(editor);
            // Each row must show its picked key name, checked in pairs of remote name and key
            // name.
            for (String[] remoteKey : new String[][]{{"TV remote", "Power"}, {"Custom remote", "Fan"}}) {
                View row = rowWith(editor.findViewById(R.id.actionListView), remoteKey[0]);
                assertEquals(remoteKey[1], ((TextView) row.findViewById(R.id.av_bindaction)).getText().toString());
            }
            editor.findViewById(R.id.saveButton).performClick();
            StandInLogin.passUntil(editor::isFinishing);
            assertTrue(editor.isFinishing());

            layOut(main);
            RecyclerView sceneList = scenes.findViewById(R.id.recycler_view);
            StandInLogin.passUntil(() -> rowWith(sceneList, "TV time") != null);
            View tile = rowWith(sceneList, "TV time");
            ((View) tile.findViewById(R.id.drag_grid_item_text).getParent()).performClick();
            // The tile's run is answered asynchronously, so the test polls the captured output
            // until both devices' key lines have appeared.
            StandInLogin.passUntil(() -> log.toString().contains("device dev0007ir power") && log.toString().contains("device dev0020diy fan"));
            assertTrue(log.toString().contains("device dev0007ir power"));
            assertTrue(log.toString().contains("device dev0020diy fan"));
        } finally {
            System.setOut(out);
        }
    }

    /** A save refused for the TV remote with no key, then saved with Power: the server holds one "TV on", with its key. */
    @Test
    public void aSceneSavedAgainAfterARefusalIsOneScene() throws Exception {
        // This test saves a scene on the server, so finally reloads the server's data for later
        // tests.
        try {
            MainActivity main = ScreenTaps.signedInMain();
            ScreenTaps.showTab(main, SmartSceneFragment.class);
            ScreenTaps.tap(main.getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()).getView().findViewById(R.id.add_iv));
            IntelligentSceneManagerActivity editor = opened(main, IntelligentSceneManagerActivity.class, false);
            ((EditText) editor.findViewById(R.id.sceneNameEditText)).setText("TV on");
            ScreenTaps.tap(editor.findViewById(R.id.btnAddAction));
            SelectDeviceActivity devices = opened(editor, SelectDeviceActivity.class, true);
            ScreenTaps.tap(rowWith(devices.findViewById(R.id.deviceListView), "TV remote").findViewById(R.id.ll_main_device_layout));
            ScreenTaps.tap(devices.findViewById(R.id.right_tv));
            returned(editor, devices);
            // The first save, with the TV remote but no key picked, must fail with the save-failed
            // toast.
            tap(editor, editor.findViewById(R.id.saveButton));
            String failed = editor.getString(R.string.intelligent_scene_save_failed);
            StandInLogin.passUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            // Only the missing key is added here; the second save must then succeed and finish the
            // editor.
            tap(editor, rowWith(editor.findViewById(R.id.actionListView), "TV remote").findViewById(R.id.linearAction));
            ActionSTBControllerActivity tv = opened(editor, ActionSTBControllerActivity.class, true);
            ScreenTaps.tap(tv.findViewById(R.id.irButtonPower));
            ScreenTaps.tap(tv.findViewById(R.id.left_iv));
            returned(editor, tv);
            tap(editor, editor.findViewById(R.id.saveButton));
            StandInLogin.passUntil(editor::isFinishing);

            // Signed in anew, the scenes come from the server.
            ScreenTaps.signedInMain();
            StandInLogin.passUntil(() -> findScene("TV on") != null);
            List<String> named = new ArrayList<>();
            // Counts every scene named "TV on"; exactly one shows that the refused save left
            // nothing behind.
            for (Scene scene : new SceneDao2().queryScenesByFamily(FamilyManager.getCurrentFamilyId(), false)) {
                if ("TV on".equals(scene.getSceneName())) {
                    named.add(scene.getSceneNo());
                }
            }
            assertEquals(1, named.size());
            List<SceneBind> binds = new SceneBindDao().getSceneBindsBySceneNo(named.get(0));
            // The kept scene's first bind is the TV remote's device.
            assertEquals("dev0007ir", binds.get(0).getDeviceId());
        } finally {
            HomeServer.reload();
        }
    }

    /** The fresh-air unit's scene action is its mode, picked on its own action screen and listed by it. */
    @Test
    public void sceneWithTheFreshAirUnitInAutoModeIsSavedAndListed() throws Exception {
        // Signs in and builds the main screen directly; the controller is kept so the screen can
        // be paused and resumed below.
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        ScreenTaps.showTab(main, SmartSceneFragment.class);
        View scenes = main.getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()).getView();
        ScreenTaps.tap(scenes.findViewById(R.id.add_iv));
        IntelligentSceneManagerActivity editor = opened(main, IntelligentSceneManagerActivity.class, false);
        ((EditText) editor.findViewById(R.id.sceneNameEditText)).setText("Fresh air");
        ScreenTaps.tap(editor.findViewById(R.id.btnAddAction));
        SelectDeviceActivity devices = opened(editor, SelectDeviceActivity.class, true);
        ScreenTaps.tap(rowWith(devices.findViewById(R.id.deviceListView), "Fresh air unit").findViewById(R.id.ll_main_device_layout));
        ScreenTaps.tap(devices.findViewById(R.id.right_tv));
        returned(editor, devices);
        layOut(editor);
        ScreenTaps.tap(rowWith(editor.findViewById(R.id.actionListView), "Fresh air unit").findViewById(R.id.linearAction));
        XinFengActionActivity unit = opened(editor, XinFengActionActivity.class, true);
        String auto = unit.getString(R.string.xinfeng_auto_mode);
        // The auto-mode word is found as text, and its parent is tapped because the parent takes
        // the click.
        ScreenTaps.tap((View) ScreenTaps.withText(unit, auto).getParent());
        returned(editor, unit);
        // Listed by the mode picked, as the unit's action screen words it.
        layOut(editor);
        View row = rowWith(editor.findViewById(R.id.actionListView), "Fresh air unit");
        assertEquals(auto, ((TextView) row.findViewById(R.id.av_bindaction)).getText().toString());
        ScreenTaps.tap(editor.findViewById(R.id.saveButton));
        StandInLogin.passUntil(editor::isFinishing);
        assertTrue(editor.isFinishing());

        SceneBind bind = new SceneBindDao().getSceneBindsBySceneNo(findScene("Fresh air")).get(0);
        assertEquals("dev0042xinfeng", bind.getDeviceId());
        // The saved bind's value2 has bit 31 set, as LevelColorUtil.getBit31 reads it.
        assertEquals(1, LevelColorUtil.getBit31(bind.getValue2()));
        // The main screen comes back to the front, its Smart tab listing the new scene.
        home.pause().resume();
        RecyclerView sceneList = scenes.findViewById(R.id.recycler_view);
        // Each poll lays the screen out again, because the new row is only built by a layout after
        // the data has arrived.
        StandInLogin.passUntil(() -> {
            layOut(main);
            return rowWith(sceneList, "Fresh air") != null;
        });
        assertNotNull(rowWith(sceneList, "Fresh air"));
    }

    /**
     * A scene with the RF hub's clothes airer (its action picked on the RF action screen) and the
     * music player (the first of the music service's songs picked, each listed once): its rows show
     * them, and the saved scene's actions come back from the server.
     */
    @Test
    public void sceneWithTheRfAirerAndTheMusicPlayerTakesTheActionsOfTheirScreens() throws Exception {
        // Signs in with a family that has the music player; the main screen is then built
        // directly.
        MusicPlayerSetup.signedInWithMusicPlayer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTaps.showTab(main, SmartSceneFragment.class);
        ScreenTaps.tap(main.getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()).getView().findViewById(R.id.add_iv));
        IntelligentSceneManagerActivity editor = opened(main, IntelligentSceneManagerActivity.class, false);
        ((EditText) editor.findViewById(R.id.sceneNameEditText)).setText("Laundry");
        tap(editor, editor.findViewById(R.id.btnAddAction));
        SelectDeviceActivity devices = opened(editor, SelectDeviceActivity.class, true);
        ListView deviceList = devices.findViewById(R.id.deviceListView);
        for (String device : new String[]{"Clothes airer", "Music player"}) {
            // The family's devices fill more than a screen: the user scrolls down to the two.
            // A row's first words are its device's name (a row of devices that share an address shows them all inside it).
            View row = null;
            // Scrolls with setSelection one position at a time and lays the list out, then scans
            // the visible children until a row is found.
            for (int p = 0; row == null && p < deviceList.getCount(); p++) {
                deviceList.setSelection(p);
                layOut(devices);
                for (int i = 0; row == null && i < deviceList.getChildCount(); i++) {
                    // Matches the whole text of the row's first TextView rather than using
                    // contains, so a row that only lists the device inside a group is not picked.
                    View name = ScreenTaps.find(deviceList.getChildAt(i), false, view -> view instanceof TextView);
                    row = device.equals(((TextView) name).getText().toString()) ? deviceList.getChildAt(i) : null;
                }
            }
            // Tapping the main layout ticks that device for the scene.
            ScreenTaps.tap(row.findViewById(R.id.ll_main_device_layout));
        }
        ScreenTaps.tap(devices.findViewById(R.id.right_tv));
        returned(editor, devices);
        layOut(editor);
        tap(editor, rowWith(editor.findViewById(R.id.actionListView), "Clothes airer").findViewById(R.id.linearAction));
        SelectActionActivity airer = opened(editor, SelectActionActivity.class, true);
        ScreenTaps.tap(rowWith(airer.findViewById(R.id.actionGroup), airer.getString(R.string.device_action_off)));
        returned(editor, airer);
        tap(editor, rowWith(editor.findViewById(R.id.actionListView), "Music player").findViewById(R.id.linearAction));
        BindSongListActivity songs = opened(editor, BindSongListActivity.class, true);
        ListView songList = songs.findViewById(R.id.song_list);
        List<String> listed = new ArrayList<>();
        // Each poll lays the list out again and rebuilds listed from the visible song-name views,
        // so listed holds only the latest layout; the wait ends once three names are shown.
        StandInLogin.passUntil(() -> {
            ScreenTaps.layout(songs);
            listed.clear();
            for (int i = 0; i < songList.getChildCount(); i++) {
                TextView name = songList.getChildAt(i).findViewById(R.id.song_name_tv);
                if (name != null) {
                    listed.add(name.getText().toString());
                }
            }
            return listed.size() >= 3;
        });
        // The player's songs (demo-family.json), each once, in their order.
        assertEquals(Arrays.asList("Morning Light", "Quiet Room", "Evening Walk"), listed);
        // Ticks the first song; the loop below then checks that only its tick is coloured.
        ScreenTaps.tap(rowWith(songList, "Morning Light"));
        for (String song : listed) {
            // A ticked song's tick takes the theme's colour.
            ImageView tick = rowWith(songList, song).findViewById(R.id.checkbox);
            // The song name is the failure message; a colour filter on the tick's drawable must be
            // present exactly for the ticked song.
            assertEquals(song, song.equals("Morning Light"), tick.getDrawable().getColorFilter() != null);
        }
        ScreenTaps.tap(songs.findViewById(R.id.left_iv));
        returned(editor, songs);
        // Called after the song list has returned and before the save.
        MusicContext.getInstance().exitLogin();
        layOut(editor);
        // Each row must show its action: the off word for the airer and the song name for the
        // music player.
        for (String[] action : new String[][]{{"Clothes airer", editor.getString(R.string.device_action_off)}, {"Music player", "Morning Light"}}) {
            View row = rowWith(editor.findViewById(R.id.actionListView), action[0]);
            assertEquals(action[1], ((TextView) row.findViewById(R.id.av_bindaction)).getText().toString());
        }
        tap(editor, editor.findViewById(R.id.saveButton));
        StandInLogin.passUntil(editor::isFinishing);
        assertTrue(editor.isFinishing());

        List<String> saved = new ArrayList<>();
        for (SceneBind bind : new SceneBindDao().getSceneBindsBySceneNo(findScene("Laundry"))) {
            // Each bind is flattened to "deviceId command pluseData" so it can be matched as text,
            // and a null pulse prints as "null".
            saved.add(bind.getDeviceId() + " " + bind.getCommand() + " " + bind.getPluseData());
        }
        // The airer's off action carries no pulse data, and the music action is a play order whose
        // pulse data names playlist [1], the first song.
        assertTrue(saved.toString(), saved.contains("dev0016rfairer off null"));
        assertTrue(saved.toString(), saved.toString().contains("dev0008music hope order play {") && saved.toString().contains("\"playList\":\"[1]\""));
    }

    /**
     * The music player's action of a new scene opened again and left at once, before the music
     * service lists its songs: the song picked before stays in the saved scene.
     */
    @Test
    public void musicActionLeftBeforeItsSongsAreListedKeepsThePickedSong() throws Exception {
        // Builds a new scene named Party with the music player as its only device, and leaves the
        // editor laid out.
        IntelligentSceneManagerActivity editor = newSceneWithTheMusicPlayer("Party");
        tap(editor, rowWith(editor.findViewById(R.id.actionListView), "Music player").findViewById(R.id.linearAction));
        BindSongListActivity songs = opened(editor, BindSongListActivity.class, true);
        ListView songList = songs.findViewById(R.id.song_list);
        // The first visit waits until the song list shows Morning Light, then picks it.
        StandInLogin.passUntil(() -> {
            ScreenTaps.layout(songs);
            return rowWith(songList, "Morning Light") != null;
        });
        ScreenTaps.tap(rowWith(songList, "Morning Light"));
        ScreenTaps.tap(songs.findViewById(R.id.left_iv));
        returned(editor, songs);

        // The second visit leaves at once through left_iv, without waiting for the list or tapping
        // anything.
        tap(editor, rowWith(editor.findViewById(R.id.actionListView), "Music player").findViewById(R.id.linearAction));
        BindSongListActivity again = opened(editor, BindSongListActivity.class, true);
        ScreenTaps.tap(again.findViewById(R.id.left_iv));
        returned(editor, again);
        MusicContext.getInstance().exitLogin();
        tap(editor, editor.findViewById(R.id.saveButton));
        StandInLogin.passUntil(editor::isFinishing);

        List<String> saved = new ArrayList<>();
        for (SceneBind bind : new SceneBindDao().getSceneBindsBySceneNo(findScene("Party"))) {
            saved.add(bind.getCommand() + " " + bind.getPluseData());
        }
        // Exactly one bind must remain, and it must still hold the play order for playlist [1].
        assertEquals(saved.toString(), 1, saved.size());
        assertTrue(saved.toString(), saved.get(0).startsWith("hope order play {") && saved.get(0).contains("\"playList\":\"[1]\""));
    }

    /**
     * The music player's song list left at once and ended as Android ends a finished screen: the
     * music service's answers that come after it end nothing, and the scene is saved.
     */
    @Test
    public void songListLeftAtOnceAndEndedLetsTheSceneBeSaved() throws Exception {
        IntelligentSceneManagerActivity editor = newSceneWithTheMusicPlayer("Dinner");
        tap(editor, rowWith(editor.findViewById(R.id.actionListView), "Music player").findViewById(R.id.linearAction));
        BindSongListActivity songs = opened(editor, BindSongListActivity.class, true);
        // Leaves the song list at once, before any of its songs are listed.
        ScreenTaps.tap(songs.findViewById(R.id.left_iv));
        returned(editor, songs);
        // Destroys the finished screens as Android would, then lets 3000 ms pass so late answers
        // from the music service arrive after the list has ended.
        StandInLogin.destroyFinished();
        StandInLogin.pass(3000);

        // The save must still finish the editor, and the scene must then be found by name.
        tap(editor, editor.findViewById(R.id.saveButton));
        StandInLogin.passUntil(editor::isFinishing);
        assertNotNull(findScene("Dinner"));
    }

    /** Signed in with the music player, Smart scene -> Add: a new scene named so, with the music player picked as its device. */
    private static IntelligentSceneManagerActivity newSceneWithTheMusicPlayer(String name) throws Exception {
        // Same flow as the airer test but for one device; the row is found with rowWith, which
        // matches text by contains.
        MusicPlayerSetup.signedInWithMusicPlayer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTaps.showTab(main, SmartSceneFragment.class);
        ScreenTaps.tap(main.getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()).getView().findViewById(R.id.add_iv));
        IntelligentSceneManagerActivity editor = opened(main, IntelligentSceneManagerActivity.class, false);
        ((EditText) editor.findViewById(R.id.sceneNameEditText)).setText(name);
        tap(editor, editor.findViewById(R.id.btnAddAction));
        SelectDeviceActivity devices = opened(editor, SelectDeviceActivity.class, true);
        ListView deviceList = devices.findViewById(R.id.deviceListView);
        View row = null;
        // Scrolls position by position until a visible row shows "Music player"; if none does, row
        // stays null and the tap below fails.
        for (int p = 0; row == null && p < deviceList.getCount(); p++) {
            deviceList.setSelection(p);
            layOut(devices);
            row = rowWith(deviceList, "Music player");
        }
        ScreenTaps.tap(row.findViewById(R.id.ll_main_device_layout));
        ScreenTaps.tap(devices.findViewById(R.id.right_tv));
        returned(editor, devices);
        layOut(editor);
        return editor;
    }

    /**
     * The scene's device picker lists each device with no address (TV, Music player, ...) as a row
     * of its own; the circuits of one distribution box, which share its address, are listed under it.
     */
    @Test
    public void devicePickerGroupsOnlyTheDevicesThatShareAnAddress() throws Exception {
        // Opens the device picker from a new scene, without naming it, only to read its rows.
        MainActivity main = ScreenTaps.signedInMain();
        ScreenTaps.showTab(main, SmartSceneFragment.class);
        ScreenTaps.tap(main.getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()).getView().findViewById(R.id.add_iv));
        IntelligentSceneManagerActivity editor = opened(main, IntelligentSceneManagerActivity.class, false);
        tap(editor, editor.findViewById(R.id.btnAddAction));
        SelectDeviceActivity devices = opened(editor, SelectDeviceActivity.class, true);
        ListView deviceList = devices.findViewById(R.id.deviceListView);
        // Each row's device and the names shown under it, the user scrolling down the list.
        Map<String, List<String>> rows = new LinkedHashMap<>();
        // Lays the list out at every scroll position and records each visible row; rows seen again
        // at later positions overwrite their own entry, and LinkedHashMap keeps the order in which
        // rows were first seen.
        for (int p = 0; p < deviceList.getCount(); p++) {
            deviceList.setSelection(p);
            layOut(devices);
            for (int i = 0; i < deviceList.getChildCount(); i++) {
                // A row's sub-device layout lists the names grouped under it; it is empty for a
                // device listed alone.
                ViewGroup subRows = deviceList.getChildAt(i).findViewById(R.id.ll_sub_device);
                List<String> under = new ArrayList<>();
                for (int s = 0; s < subRows.getChildCount(); s++) {
                    under.add(((TextView) subRows.getChildAt(s).findViewById(R.id.tvSubDeviceName)).getText().toString());
                }
                rows.put(((TextView) deviceList.getChildAt(i).findViewById(R.id.tvDeviceName)).getText().toString(), under);
            }
        }
        // Each of these must map to an empty list; a device that was never listed maps to null and
        // fails with its name as the message.
        for (String alone : new String[]{"Clothes horse", "Music player", "TV", "Fan remote", "Clothes airer", "Alarm host"}) {
            assertEquals(alone, new ArrayList<String>(), rows.get(alone));
        }
        // The distribution box's row is keyed by its main name, "Oven circuit", and lists all
        // three devices that share the address under it.
        assertEquals(Arrays.asList("Distribution box", "Oven circuit", "Heater circuit"), rows.get("Oven circuit"));
    }

    @Test
    public void linkageDoorOpensLightOnKeepsItsConditionAndAction() throws Exception {
        // Opens the linkage list, starts a new linkage whose condition is the door sensor opening,
        // and adds the ceiling light with its open choice.
        ActivityController<LinkageActivity> linkageScreen = linkageList();
        IntelligentSceneManagerActivity editor = newDoorLinkage(linkageScreen, "Door opens light on");
        addCeilingLight(editor, R.id.rl_action_open, R.string.device_action_on);

        IntelligentSceneManagerActivity reopened = savedAndReopened(linkageScreen, editor, "Door opens light on");
        // The condition row's text is the door-sensor-opened wording formatted with the sensor's
        // name.
        String condition = reopened.getString(R.string.intelligent_scene_door_sensor_opened2, "Door sensor");
        assertNotNull(rowWith(reopened.findViewById(R.id.conditionLayout), condition));
        View action = rowWith(reopened.findViewById(R.id.actionListView), "Ceiling light");
        // The light's row must still show the on word after the save and reopen.
        assertEquals(reopened.getString(R.string.device_action_on), ((TextView) action.findViewById(R.id.av_bindaction)).getText().toString());
    }

    /** The editor words each condition row as the condition list words its device, naming the device once (a door sensor and a camera). */
    @Test
    public void linkageConditionRowsNameTheirDeviceOnce() throws Exception {
        ActivityController<LinkageActivity> linkageScreen = linkageList();
        // The list is paused while the editor is in front, as it would be when the editor covers
        // it.
        ScreenTaps.tap(linkageScreen.get().findViewById(R.id.add_iv));
        linkageScreen.pause();
        IntelligentSceneManagerActivity editor = opened(linkageScreen.get(), IntelligentSceneManagerActivity.class, false);
        tap(editor, editor.findViewById(R.id.addConditionButton));
        SecuritySelectConditionActivity conditions = opened(editor, SecuritySelectConditionActivity.class, true);
        List<String> picked = Arrays.asList("Door sensor opened", "Living room camera detects smoke");
        // The list is laid out again before each tap, because the first pick can change the rows
        // shown.
        for (String row : picked) {
            layOut(conditions);
            ScreenTaps.tap(rowWith(conditions.findViewById(R.id.conditionListView), row));
        }
        ScreenTaps.tap(conditions.findViewById(R.id.left_iv));
        returned(editor, conditions);
        layOut(editor);

        ViewGroup rows = editor.findViewById(R.id.conditionLayout);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each condition row must be visible and have a height, so an empty or hidden row
            // fails here.
            assertTrue(rows.getChildAt(i).isShown() && rows.getChildAt(i).getHeight() > 0);
            shown.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        // As many rows as conditions picked and each exact text present: a device named twice
        // would change a row's text and fail containsAll.
        assertEquals(picked.size(), shown.size());
        assertTrue(shown.toString(), shown.containsAll(picked));
    }

    /** A linkage "door opened -> arm away": its security action is listed when it is reopened. */
    @Test
    public void linkageDoorOpensArmAwayListsItsSecurityAction() throws Exception {
        ActivityController<LinkageActivity> linkageScreen = linkageList();
        // Builds the door linkage, then adds arm away from the security screen.
        IntelligentSceneManagerActivity editor = newDoorLinkage(linkageScreen, "Door opens arm away");
        addArmAway(editor);

        IntelligentSceneManagerActivity reopened = savedAndReopened(linkageScreen, editor, "Door opens arm away");
        // Reopened, the action list must have a row showing the arm-away wording.
        assertNotNull(rowWith(reopened.findViewById(R.id.actionListView), reopened.getString(R.string.outhome_security)));
    }

    /**
     * A linkage whose actions are arm away and the automation "Night check", picked on the
     * automation screen (its bar's back returns it): both shown whole when reopened.
     */
    @Test
    public void linkageWithArmAwayAndAnAutomationShowsBothWhenReopened() throws Exception {
        ActivityController<LinkageActivity> linkageScreen = linkageList();
        // The family's automations come with the sign-in's data load.
        StandInLogin.passUntil(() -> new LinkageDao().findByLinkageId("linkage0001") != null);
        IntelligentSceneManagerActivity editor = newDoorLinkage(linkageScreen, "Door runs night check");
        addArmAway(editor);
        tap(editor, editor.findViewById(R.id.addAutomaticButton));
        SelectAutomaticActivity automations = opened(editor, SelectAutomaticActivity.class, true);
        // The screen reads the family's automations as it resumes and lists them once they are read.
        StandInLogin.passUntil(() -> {
            layOut(automations);
            return rowWith(automations.findViewById(R.id.lvAutomatic), "Night check") != null;
        });
        // The row's root layout takes the tap; the bar's back then returns the pick to the editor.
        ScreenTaps.tap(rowWith(automations.findViewById(R.id.lvAutomatic), "Night check").findViewById(R.id.root_layout));
        ScreenTaps.tap(automations.findViewById(R.id.left_iv));
        returned(editor, automations);
        layOut(editor);

        IntelligentSceneManagerActivity reopened = savedAndReopened(linkageScreen, editor, "Door runs night check");
        ListView actions = reopened.findViewById(R.id.actionListView);
        // Each action row must exist and end within the list's height, which is what shown whole
        // means here.
        for (String action : new String[]{"Night check", reopened.getString(R.string.outhome_security)}) {
            View row = rowWith(actions, action);
            assertTrue(action, row != null && row.getBottom() <= actions.getHeight());
        }
        // The automation's action has no name of its own: its row shows no raw command.
        assertFalse(shows(rowWith(actions, "Night check"), "automation control"));
    }

    /** Add security: arm away picked on the security screen. */
    private static void addArmAway(IntelligentSceneManagerActivity editor) {
        // The security screen's list row with the arm-away wording is tapped, which ends that
        // screen with the pick.
        tap(editor, editor.findViewById(R.id.addSecurityButton));
        SelectSecurityActivity modes = opened(editor, SelectSecurityActivity.class, true);
        ScreenTaps.tap(rowWith(modes.findViewById(R.id.lv_security_model), modes.getString(R.string.outhome_security)));
        returned(editor, modes);
        layOut(editor);
    }

    /** Signed in, Personal -> Linkage: the linkage list. */
    private static ActivityController<LinkageActivity> linkageList() throws Exception {
        MainActivity main = ScreenTaps.signedInMain();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(PersonalFragment.class.getName());
        layOut(main);
        // The menu ignores a tap that follows another within half a second.
        StandInLogin.pass(600);
        // The personal list is laid out on each poll until its Linkage row is built.
        StandInLogin.passUntil(() -> {
            layOut(main);
            return rowWith(main.findViewById(R.id.lv_personal), "Linkage") != null;
        });
        rowWith(main.findViewById(R.id.lv_personal), "Linkage").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list activity is built from the intent that the tap started; the controller is
        // returned so callers can pause and resume it.
        return Robolectric.buildActivity(LinkageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The list's add: a new linkage of the name, its condition the door sensor opened (each condition row names its device). */
    private static IntelligentSceneManagerActivity newDoorLinkage(ActivityController<LinkageActivity> linkageScreen, String name) {
        ScreenTaps.tap(linkageScreen.get().findViewById(R.id.add_iv));
        // Paused while the editor is in front; savedAndReopened resumes it so it shows the saved
        // linkage.
        linkageScreen.pause();
        IntelligentSceneManagerActivity editor = opened(linkageScreen.get(), IntelligentSceneManagerActivity.class, false);
        ((EditText) editor.findViewById(R.id.sceneNameEditText)).setText(name);
        tap(editor, editor.findViewById(R.id.addConditionButton));
        SecuritySelectConditionActivity conditions = opened(editor, SecuritySelectConditionActivity.class, true);
        ListView sensors = conditions.findViewById(R.id.conditionListView);
        // Lays the condition screen out at 1600 so every sensor gets a child view; the assert
        // below checks that, so the loop covers each one.
        ScreenTaps.laidOut(conditions.getWindow().getDecorView(), 1600);
        assertEquals(sensors.getCount(), sensors.getChildCount());
        for (int i = 0; i < sensors.getChildCount(); i++) {
            String row = ((TextView) sensors.getChildAt(i).findViewById(R.id.tvSecurityCondtion)).getText().toString();
            // Each row's text must contain the name of the Device at the same position in the
            // adapter.
            assertTrue(row, row.contains(((Device) sensors.getItemAtPosition(i)).getDeviceName()));
        }
        // Rows are matched by contains, so this picks the first row whose text includes "Door
        // sensor opened".
        ScreenTaps.tap(rowWith(sensors, "Door sensor opened"));
        ScreenTaps.tap(conditions.findViewById(R.id.left_iv));
        returned(editor, conditions);
        return editor;
    }

    /** Saved; the list shows the linkage, whose tap opens it again. */
    private static IntelligentSceneManagerActivity savedAndReopened(ActivityController<LinkageActivity> linkageScreen,
                                                                    IntelligentSceneManagerActivity editor, String name) {
        // The save is answered asynchronously, so the test polls until the editor finishes.
        editor.findViewById(R.id.saveButton).performClick();
        StandInLogin.passUntil(editor::isFinishing);
        assertTrue(editor.isFinishing());
        linkageScreen.resume();
        LinkageActivity linkages = linkageScreen.get();
        layOut(linkages);
        RecyclerView listed = linkages.findViewById(R.id.linkage_ListView);
        // The list is laid out on each poll until the saved linkage's row appears.
        StandInLogin.passUntil(() -> {
            layOut(linkages);
            return rowWith(listed, name) != null;
        });
        // The row's drag item takes the tap that opens the editor on that linkage.
        ScreenTaps.tap(rowWith(listed, name).findViewById(R.id.item_drag_linkage));
        return opened(linkages, IntelligentSceneManagerActivity.class, false);
    }

    /** The demo linkage switched off in the linkage list stays off (the server keeps it) and on again. */
    @Test
    public void aLinkageSwitchedOffStaysOffAndGoesOnAgain() throws Exception {
        // Switching the demo linkage changes the server's data, so finally reloads it.
        try {
            SwitchButton toggle = linkageSwitch(openLinkages());
            assertTrue(toggle.isOn());
            toggle.performClick();
            // Switching off is stored as isPause 1 once the server has answered.
            StandInLogin.passUntil(() -> new LinkageDao().findByLinkageId("linkage0001").getIsPause() == 1);

            // A new sign-in starts from an empty database: the state comes from the server.
            SwitchButton again = linkageSwitch(openLinkages());
            assertFalse(again.isOn());
            // Switching on again must bring isPause back to 0.
            again.performClick();
            StandInLogin.passUntil(() -> new LinkageDao().findByLinkageId("linkage0001").getIsPause() == 0);
            assertEquals(0, new LinkageDao().findByLinkageId("linkage0001").getIsPause());
        } finally {
            HomeServer.reload();
        }
    }

    /** The scene's swipe menu Edit and the linkage's row open the editor, whose Delete removes them. */
    @Test
    public void aSceneAndALinkageAreDeletedFromTheirEditors() throws Exception {
        // Deletes a scene and a linkage on the server, so finally reloads its data for later
        // tests.
        try {
            MainActivity main = ScreenTaps.signedInMain();
            ScreenTaps.showTab(main, SmartSceneFragment.class);
            RecyclerView sceneList = main.getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()).getView().findViewById(R.id.recycler_view);
            StandInLogin.passUntil(() -> {
                layOut(main);
                return rowWith(sceneList, "Reading") != null;
            });
            // The row swiped open (what the swipe does; the next frame scrolls it), then its menu's Edit tapped.
            View reading = rowWith(sceneList, "Reading");
            ((SwipeMenuRecyclerView) sceneList).smoothOpenRightMenu(sceneList.getChildAdapterPosition(reading), 0);
            sceneList.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            // The Edit entry is found by its text, and its parent takes the click.
            View edit = ScreenTaps.withText(reading, main.getString(R.string.device_set_self_remote_edit));
            ((View) edit.getParent()).performClick();
            IntelligentSceneManagerActivity sceneEditor = opened(main, IntelligentSceneManagerActivity.class, false);
            tap(sceneEditor, sceneEditor.findViewById(R.id.deleteButton));
            StandInLogin.passUntil(sceneEditor::isFinishing);
            // After the delete, no scene named Reading is left in the current family.
            assertEquals(null, findScene("Reading"));

            LinkageActivity linkages = openLinkages();
            // Called only to wait until the Night check row is listed, before tapping it.
            linkageSwitch(linkages);
            ScreenTaps.tap(rowWith(linkages.findViewById(R.id.linkage_ListView), "Night check").findViewById(R.id.item_drag_linkage));
            IntelligentSceneManagerActivity linkageEditor = opened(linkages, IntelligentSceneManagerActivity.class, false);
            tap(linkageEditor, linkageEditor.findViewById(R.id.deleteButton));
            StandInLogin.passUntil(linkageEditor::isFinishing);
            // The deleted linkage is gone from the database.
            assertEquals(null, new LinkageDao().findByLinkageId("linkage0001"));

            // Signed in anew: neither comes back from the server.
            LinkageActivity reopened = openLinkages();
            // The new sign-in reloads linkages from the server, so a missing row means the server
            // no longer has it.
            layOut(reopened);
            assertEquals(null, rowWith(reopened.findViewById(R.id.linkage_ListView), "Night check"));
            MainActivity again = ScreenTaps.signedInMain();
            ScreenTaps.showTab(again, SmartSceneFragment.class);
            View scenes = again.getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()).getView();
            // The "Home" tile shows that the list has loaded, so the missing "Reading" tile is not
            // just an empty list.
            assertNotNull(rowWith(scenes.findViewById(R.id.recycler_view), "Home"));
            assertEquals(null, rowWith(scenes.findViewById(R.id.recycler_view), "Reading"));
        } finally {
            HomeServer.reload();
        }
    }

    /** An action not saved yet equals the saved one with the same action, and hashes alike. */
    @Test
    @Config(application = Application.class)
    public void anActionWithoutItsIdHashesLikeTheSavedEqualOne() {
        // Two outputs and two binds get the same device and command; only one of each pair gets
        // its id.
        LinkageOutput unsaved = new LinkageOutput();
        LinkageOutput saved = new LinkageOutput();
        SceneBind unsavedBind = new SceneBind();
        SceneBind savedBind = new SceneBind();
        for (Action action : new Action[]{unsaved, saved, unsavedBind, savedBind}) {
            action.setDeviceId("light0001");
            action.setCommand("on");
        }
        saved.setLinkageOutputId("output0001");
        savedBind.setSceneBindId("bind0001");
        // Equality and hash codes must match with and without the id.
        assertEquals(saved, unsaved);
        assertEquals(saved.hashCode(), unsaved.hashCode());
        assertEquals(savedBind, unsavedBind);
        assertEquals(savedBind.hashCode(), unsavedBind.hashCode());
    }

    /** Signed in, Personal -> Linkage: the linkage list, laid out. */
    private static LinkageActivity openLinkages() throws Exception {
        MainActivity main = ScreenTaps.signedInMain();
        // The Linkage row's personalItemLayout takes the tap; the list screen is then built from
        // the started intent.
        StandInLogin.tap(rowWith(StandInLogin.personalTab(main).findViewById(R.id.lv_personal), "Linkage").findViewById(R.id.personalItemLayout));
        return opened(main, LinkageActivity.class, false);
    }

    /** The demo linkage's switch, once its row is listed. */
    private static SwitchButton linkageSwitch(LinkageActivity linkages) {
        // The list is laid out on each poll until the Night check row is listed, then its
        // onOffButton is returned.
        StandInLogin.passUntil(() -> {
            layOut(linkages);
            return rowWith(linkages.findViewById(R.id.linkage_ListView), "Night check") != null;
        });
        return rowWith(linkages.findViewById(R.id.linkage_ListView), "Night check").findViewById(R.id.onOffButton);
    }

    /** Add action, the light picked and confirmed, its row's action set on the scene action screen. */
    private static void addCeilingLight(IntelligentSceneManagerActivity editor, int choice, int word) {
        // choice is the view id to tap on SceneSetActionActivity, and word is the string that this
        // view must show and that the light's row must show after the return.
        tap(editor, editor.findViewById(R.id.btnAddAction));
        SelectDeviceActivity devices = opened(editor, SelectDeviceActivity.class, true);
        rowWith(devices.findViewById(R.id.deviceListView), "Ceiling light").findViewById(R.id.ll_main_device_layout).performClick();
        devices.findViewById(R.id.right_tv).performClick();
        returned(editor, devices);
        layOut(editor);
        tap(editor, rowWith(editor.findViewById(R.id.actionListView), "Ceiling light").findViewById(R.id.linearAction));
        SceneSetActionActivity actions = opened(editor, SceneSetActionActivity.class, true);
        assertTrue(shows(actions.findViewById(choice), actions.getString(word)));
        actions.findViewById(choice).performClick();
        returned(editor, actions);
        layOut(editor);
        View row = rowWith(editor.findViewById(R.id.actionListView), "Ceiling light");
        assertEquals(editor.getString(word), ((TextView) row.findViewById(R.id.av_bindaction)).getText().toString());
    }

    private static void tap(Activity screen, View view) {
        // The screen is laid out first so the view's position and size are current when it is
        // tapped.
        layOut(screen);
        ScreenTaps.tap(view);
    }

    /** The screen that the activity opened, set up and laid out. */
    private static <T extends Activity> T opened(Activity from, Class<T> type, boolean forResult) {
        // Drains the looper first so a start posted by the tap has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // For a for-result start the entry is only peeked, leaving it for returned to consume; a
        // plain start is consumed here.
        Intent intent = forResult ? shadowOf(from).peekNextStartedActivityForResult().intent : shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume before it is laid out.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        layOut(screen);
        return screen;
    }

    /** The screen has ended: its result goes back to the one that opened it. */
    private static void returned(Activity from, Activity screen) {
        // The screen must have finished itself, for example through its back or confirm control,
        // before its result is passed on.
        assertTrue(screen.isFinishing());
        // Consumes the entry that opened peeked at, so the result is sent for the right request.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Delivers the screen's result code and intent to the opener, and the looper is drained so
        // the opener handles them.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layOut(Activity screen) {
        ScreenTaps.layout(screen);
        // Layout can post work, such as adapter updates, so the main looper is drained after it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The child of the list that shows the text. */
    private static View rowWith(View list, String text) {
        // Looks only at direct children and returns the first one whose text contains the given
        // text, or null when none does; for example, "TV" also matches a "TV remote" row.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (shows(((ViewGroup) list).getChildAt(i), text)) {
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // A TextView matches by substring; a ViewGroup matches when any child matches, searched
        // depth-first through rowWith; any other view never matches.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        return view instanceof ViewGroup && rowWith(view, text) != null;
    }

    private static String findScene(String name) {
        // Returns the scene number of the first scene in the current family with exactly this
        // name, or null when there is none.
        for (Scene scene : new SceneDao2().queryScenesByFamily(FamilyManager.getCurrentFamilyId(), false)) {
            if (name.equals(scene.getSceneName())) {
                return scene.getSceneNo();
            }
        }
        return null;
    }
}
