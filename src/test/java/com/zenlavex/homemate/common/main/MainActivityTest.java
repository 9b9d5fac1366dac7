/*
 * Checks the main screen: the bottom tabs built from the tab settings in the database, a tab
 * setting with no matching screen, and, after a sign-in through StandInLogin, the home page's
 * device rows, room pages and common scenes. The tab tests open a fresh database before building
 * MainActivity, since the tabs are read when it is created. The signed-in tests build it after
 * signIn and wait for loaded data with StandInLogin.passUntil and pass; rows are found and tapped
 * through ScreenTaps and StandInLogin.homeDeviceRow.
 */
package com.zenlavex.homemate.common.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenlavex.homemate.common.pager.FragmentListPagerAdapter;
import com.zenlavex.homemate.dao.DatabaseDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.device.home.EditCommonSceneActivity;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.user.PersonalFragment;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void mainScreenShowsThePresetTabsAndEachTabShowsItsFragment() throws Exception {
        // A fresh database holds the tabs of the preset assets/app_setting.sql.
        FreshDatabase.open(RuntimeEnvironment.getApplication());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Each tab is tagged with its fragment class (the voice tab shows in Chinese only). Robolectric's
        // TabHost keeps the tab specs itself and takes a tap as setCurrentTab.
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        // Both arrays are in tab order, so index i pairs a tab's position with its tag and its
        // title.
        Class<?>[] fragments = {HomeFragment.class, SmartSceneFragment.class, SecurityFragment.class, PersonalFragment.class};
        int[] titles = {R.string.main_bottom_tab_home, R.string.main_bottom_tab_smart_scene,
                R.string.main_bottom_tab_security, R.string.main_bottom_tab_personal};
        for (int i = 0; i < titles.length; i++) {
            // Specs are looked up by tag, which is the fragment's class name, so the assertion
            // fails if a tab is missing.
            TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(fragments[i].getName());
            assertNotNull(fragments[i].getName(), spec);
            TextView text = (TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.text);
            assertEquals(main.getString(titles[i]), text.getText().toString());

            tabHost.setCurrentTab(i);
            // Idling commits the fragment transaction that the tab change started, before the
            // fragment is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getFragmentManager().findFragmentByTag(fragments[i].getName());
            assertTrue(fragments[i].getName(), shown != null && shown.isVisible());
        }
    }

    @Test
    public void aTabThatTheAppHasNoScreenForIsLeftOutAndATapMarksTheTabTapped() throws Exception {
        FreshDatabase.open(RuntimeEnvironment.getApplication());
        // The tab settings list, first, a tab that this version of the app has no screen for.
        DatabaseDao.database.execSQL("INSERT INTO appNaviTab (naviTabId, factoryId, verCode, viewId, sequence, delFlag)"
                + " VALUES ('mall', 'ViHome', 0, 'id|mall_default', 0, 0)");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        Class<?>[] fragments = {HomeFragment.class, SmartSceneFragment.class, SecurityFragment.class, PersonalFragment.class};
        for (int i = 0; i < fragments.length; i++) {
            tabHost.setCurrentTab(i);
            assertEquals(fragments[i].getName(), tabHost.getCurrentTabTag());
            View mark = shadowOf(shadowOf(tabHost).getSpecByTag(fragments[i].getName())).getIndicatorAsView().findViewById(R.id.iconBg);
            // Once the tab is current, its iconBg has a non-transparent colour, which is the
            // tapped mark; the cast assumes the background is a ColorDrawable.
            assertNotEquals(fragments[i].getName(), Color.TRANSPARENT, ((ColorDrawable) mark.getBackground()).getColor());
        }
    }

    @Test
    public void tappingTheLightOnTheHomePageSwitchesItAsItsStateReportSays() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user scrolls the living room's devices down to the light.
        View row = StandInLogin.homeDeviceRow(main, "Ceiling light");
        TextView status = row.findViewById(R.id.statusTextView);
        // wasOn comes from the row's status text before the tap, so the test works whichever state
        // the light starts in.
        boolean wasOn = main.getString(R.string.device_on).equals(status.getText().toString());

        row.performClick();
        String expected = main.getString(wasOn ? R.string.device_off : R.string.device_on);
        // Waits until the status shows the opposite of before; with the light on, expected is the
        // device_off text.
        StandInLogin.passUntil(() -> expected.equals(status.getText().toString()));

        assertEquals(expected, status.getText().toString());
        // The state is the one the light reported: value1 0 is on.
        assertEquals(wasOn ? 1 : 0, DeviceStatusDao.getInstance().findByDeviceId("dev0001light").getValue1());
    }

    /** The device names that the home page's room page lists, as the user scrolls through it. */
    private static Set<String> roomDevices(ViewPager rooms, int page) {
        // Jumps to the page without smooth scrolling, then lets a second pass so it can load.
        rooms.setCurrentItem(page, false);
        StandInLogin.pass(1000);
        RecyclerView list = ((FragmentListPagerAdapter) rooms.getAdapter()).getItem(page).getView().findViewById(R.id.deviceGridView);
        // The TreeSet drops names seen again across scroll positions and sorts them for the
        // assertion message.
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position in turn brings every item on screen at least once, and
            // the 100 ms idle lays out the rows before they are read.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView name = list.getChildAt(c).findViewById(R.id.nameTextView);
                // Only children tagged with R.id.device count, so rows without that tag are
                // skipped even when they have a name view.
                if (name != null && list.getChildAt(c).getTag(R.id.device) != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }

    @Test
    public void eachRoomPageListsOnlyTheDevicesOfItsRoom() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager rooms = main.findViewById(R.id.devicesViewPager);
        // Waits for more than two pages, so that pages 1 and 2 both exist.
        StandInLogin.passUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 2);

        // The living room and the bedroom, in the rooms' order (after the family's default room).
        Set<String> livingRoom = roomDevices(rooms, 1);
        Set<String> bedroom = roomDevices(rooms, 2);
        // Each room must hold its own devices and none of the other room's, so a page that shows
        // every device fails.
        assertTrue(livingRoom.toString(), livingRoom.containsAll(Arrays.asList("Ceiling light", "Socket")) && !livingRoom.contains("Curtain"));
        assertTrue(bedroom.toString(), bedroom.contains("Curtain") && !bedroom.contains("Ceiling light") && !bedroom.contains("Socket"));
    }

    /** Long press on the home page -> Edit common scenes: the scene checked shows in the room's scene header. */
    @Test
    public void aCommonSceneChosenShowsOnTheHomePage() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ViewPager rooms = main.findViewById(R.id.devicesViewPager);
        // Used only to wait until the home page has loaded its devices; the returned row is not
        // needed.
        StandInLogin.homeDeviceRow(main, "Ceiling light");
        View page = ((FragmentListPagerAdapter) rooms.getAdapter()).getItem(0).getView();
        // The long press opens a dialog whose ListView is the menu; item 1 is the Edit common
        // scenes entry.
        page.findViewById(R.id.deviceGridView).performLongClick();
        ListView menu = (ListView) ScreenTaps.find(ScreenTaps.dialog(view -> view instanceof ListView).getWindow().getDecorView(), false, view -> view instanceof ListView);
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        // Pause and stop mirror the main screen being covered by the edit screen, and
        // restart().resume() below brings it back.
        screen.pause().stop();
        EditCommonSceneActivity edit = (EditCommonSceneActivity) ScreenTaps.next().get();
        ListView scenes = edit.findViewById(R.id.lv_common_scene);
        View home = ScreenTaps.rowOf(scenes, ScreenTaps.withText(edit, "Home"));
        // Checks the Home scene's row; right_tv is then tapped to confirm the choice.
        scenes.performItemClick(home, scenes.indexOfChild(home), 0);
        edit.findViewById(R.id.right_tv).performClick();
        screen.restart().resume();

        // The room's list scrolled back to its top, where the scene header is.
        RecyclerView devices = page.findViewById(R.id.deviceGridView);
        devices.scrollToPosition(0);
        // Each pass lays out the main screen again, so the header inside the list is created once
        // the list is back at its top.
        StandInLogin.passUntil(() -> {
            ScreenTaps.layout(main);
            RecyclerView header = page.findViewById(R.id.gv_common_scene);
            return header != null && header.getAdapter() != null && header.getAdapter().getItemCount() > 0;
        });
        RecyclerView header = page.findViewById(R.id.gv_common_scene);
        View tile = ScreenTaps.withText(header, "Home");
        // isShown and a non-zero height prove the tile is actually on screen, not merely held by
        // the adapter.
        assertTrue(tile != null && tile.isShown() && tile.getHeight() > 0);
    }
}
