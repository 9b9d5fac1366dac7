package com.zenlavex.homemate.roomfloor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.room.gallery.DefaultGalleryActivity;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.user.PersonalFragment;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.HomeServer;

import static org.robolectric.Shadows.shadowOf;
import static com.zenlavex.homemate.user.ScreenTaps.layout;
import static com.zenlavex.homemate.user.ScreenTaps.next;
import static com.zenlavex.homemate.user.ScreenTaps.showTab;
import static com.zenlavex.homemate.user.ScreenTaps.signedInMain;
import static com.zenlavex.homemate.user.ScreenTaps.withText;

/**
 * Personal -> Family management -> Rooms and floors: the family's floor with its rooms, a room
 * added and renamed through the add-room tile, a floor added and renamed.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomManagerActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /** Types the name into the room or floor screen that the last tap opened and saves it. */
    private static void save(String name, int nameField) throws Exception {
        // next() gives the controller of the activity the last tap started, and get() gives its
        // Activity.
        save(next().get(), name, nameField);
    }

    private static void save(Activity edit, String name, int nameField) {
        ((EditText) edit.findViewById(nameField)).setText(name);
        edit.findViewById(R.id.save_tv).performClick();
        // Saving may wait on the server's answer, so this waits until the edit screen is finishing
        // before the caller looks at the manager again.
        StandInLogin.passUntil(edit::isFinishing);
    }

    /** Back on the room manager: it reloads its floors as it resumes. */
    private static boolean shows(ActivityController<? extends Activity> rooms, String text) {
        // The pause and resume cycle triggers the reload that runs when the manager resumes.
        rooms.pause().resume();
        // The wait can end without the text appearing, so the check is repeated and its result
        // returned for the caller's assertTrue.
        StandInLogin.passUntil(() -> withText(rooms.get(), text) != null);
        return withText(rooms.get(), text) != null;
    }

    /** Signs in, Personal -> Family management -> Rooms and floors: the room manager, once it lists the Kitchen. */
    private static ActivityController<? extends Activity> roomManager() throws Exception {
        MainActivity main = signedInMain();
        showTab(main, PersonalFragment.class);
        ((ListView) main.findViewById(R.id.lv_personal)).getChildAt(0).findViewById(R.id.personalItemLayout).performClick();
        next().get().findViewById(R.id.room_manager_layout).performClick();
        ActivityController<? extends Activity> rooms = next();
        // Waits for the Kitchen, one of the family's rooms, so callers start with the room list
        // filled.
        StandInLogin.passUntil(() -> withText(rooms.get(), "Kitchen") != null);
        return rooms;
    }

    @Test
    public void roomsAndFloorsAreListedAddedAndRenamed() throws Exception {
        ActivityController<? extends Activity> rooms = roomManager();
        Activity manager = rooms.get();
        for (String room : new String[]{"Living room", "Bedroom", "Kitchen"}) {
            assertNotNull(room, withText(manager, room));
        }

        // The add-room tile is found by its label, not by an id.
        withText(manager, manager.getString(R.string.floor_add_room)).performClick();
        save("Study", R.id.room_name_et);
        assertTrue(shows(rooms, "Study"));
        withText(manager, "Study").performClick();
        // The room's picture row offers its sources: the first opens the default pictures.
        Activity edit = next().get();
        ScreenTaps.tap(edit.findViewById(R.id.room_img_rl));
        ScreenTaps.tap(ScreenTaps.dialogText(edit.getString(R.string.floor_upload_image_from_1)));
        // The gallery is not run here; only the intent recorded by the shadow is checked.
        assertEquals(DefaultGalleryActivity.class.getName(), shadowOf(edit).getNextStartedActivityForResult().intent.getComponent().getClassName());
        save(edit, "Reading room", R.id.room_name_et);
        assertTrue(shows(rooms, "Reading room"));
        // The old name must disappear, which shows the room was renamed and not added a second
        // time.
        StandInLogin.passUntil(() -> withText(manager, "Study") == null);
        assertNull(withText(manager, "Study"));

        RecyclerView floors = manager.findViewById(R.id.floors_rv);
        // The visible floor rows before adding. The new row is expected at index count and named
        // getFloorName(count + 1): with one floor shown, the new one is child 1 named
        // getFloorName(2).
        int count = floors.getChildCount();
        manager.findViewById(R.id.add_floor_tv).performClick();
        StandInLogin.passUntil(() -> {
            // The layout runs on every round so that the RecyclerView creates the view for the new
            // floor.
            layout(manager);
            return floors.getChildCount() == count + 1;
        });
        TextView added = floors.getChildAt(count).findViewById(R.id.floor_name_tv);
        assertEquals(RoomFloorUtils.getFloorName(count + 1), added.getText().toString());
        floors.getChildAt(count).findViewById(R.id.fl_floorName).performClick();
        save("Upstairs", R.id.floor_name_et);
        assertTrue(shows(rooms, "Upstairs"));

        // The home page has a page for the new room.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = home.findViewById(R.id.devicesViewPager);
        TextView room = home.findViewById(R.id.roomTextView);
        StandInLogin.passUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 3);
        // Steps through the pages until the title reads Reading room, pausing 200 ms on each page
        // so the title can update. If no page matches, the loop ends on the last page and the
        // assert fails.
        for (int i = 0; i < pages.getAdapter().getCount() && !"Reading room".equals(room.getText().toString()); i++) {
            pages.setCurrentItem(i, false);
            StandInLogin.pass(200);
        }
        assertEquals("Reading room", room.getText().toString());
    }

    /** Adding a room: the default picture picked stays its picture when the album is then left without one. */
    @Test
    public void aPicturePickedForANewRoomIsKeptWhenTheAlbumIsLeftWithoutOne() throws Exception {
        try {
            ActivityController<? extends Activity> rooms = roomManager();
            Activity manager = rooms.get();
            withText(manager, manager.getString(R.string.floor_add_room)).performClick();
            Activity edit = next().get();
            ScreenTaps.tap(edit.findViewById(R.id.room_img_rl));
            ScreenTaps.tap(ScreenTaps.dialogText(edit.getString(R.string.floor_upload_image_from_1)));
            Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
            // The gallery is started by hand with the intent the edit screen recorded, and its
            // result is then handed back to the edit screen with receiveResult.
            Activity gallery = Robolectric.buildActivity(DefaultGalleryActivity.class, pick).setup().get();
            layout(gallery);
            // Picks the third thumbnail (index 2). The path it returns in it_room_image_path is
            // the one the saved room must keep.
            ScreenTaps.tap(((RecyclerView) gallery.findViewById(R.id.background_rv)).getChildAt(2));
            String picture = shadowOf(gallery).getResultIntent().getStringExtra("it_room_image_path");
            shadowOf(edit).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

            ScreenTaps.tap(edit.findViewById(R.id.room_img_rl));
            ScreenTaps.tap(ScreenTaps.dialogText(edit.getString(R.string.floor_upload_image_from_3)));
            // The third picture source is opened and then cancelled with no data, so the earlier
            // pick must stay.
            shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            save(edit, "Office", R.id.room_name_et);
            assertTrue(shows(rooms, "Office"));

            Room office = null;
            // Keeps the last room named Office in the current family. If there is none, office
            // stays null and the assert below throws NullPointerException.
            for (Room room : RoomDao.getInstance().listByFamilyId(FamilyManager.getCurrentFamilyId())) {
                office = "Office".equals(room.getRoomName()) ? room : office;
            }
            assertEquals(picture, office.getImgUrl());
        } finally {
            HomeServer.reload();
        }
    }

    /** A room without devices asks to be deleted without a word of devices, and goes on the answer. */
    @Test
    public void anEmptyRoomAsksBeforeItIsDeleted() throws Exception {
        try {
            ActivityController<? extends Activity> rooms = roomManager();
            Activity manager = rooms.get();
            withText(manager, manager.getString(R.string.floor_add_room)).performClick();
            save("Study", R.id.room_name_et);
            assertTrue(shows(rooms, "Study"));
            // The delete icon is looked up under the same parent as the room's name, which ties it
            // to the Study row.
            ScreenTaps.tap(((View) withText(manager, "Study").getParent()).findViewById(R.id.delete_iv));
            // For a room without devices, the dialog must show the tip_1 text.
            assertNotNull(ScreenTaps.dialogText(manager.getString(R.string.floor_delete_room_tip_1)));
            ScreenTaps.tap(ScreenTaps.dialogText(manager.getString(R.string.delete)));
            StandInLogin.passUntil(() -> withText(manager, "Study") == null);
            assertNull(withText(manager, "Study"));
        } finally {
            HomeServer.reload();
        }
    }

    @Test
    public void deletingTheKitchenMovesItsDevicesToTheDefaultRoomsPage() throws Exception {
        try {
            Activity manager = roomManager().get();
            // The kitchen holds devices and has no picture of its own: it goes to the default room at once.
            ((View) withText(manager, "Kitchen").getParent()).findViewById(R.id.delete_iv).performClick();
            StandInLogin.passUntil(() -> withText(manager, "Kitchen") == null);
            assertNull(withText(manager, "Kitchen"));

            // At the next sign-in the server's data has no kitchen page, and the kettle on the default room's page.
            MainActivity home = signedInMain();
            ViewPager pages = home.findViewById(R.id.devicesViewPager);
            TextView room = home.findViewById(R.id.roomTextView);
            StandInLogin.passUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 2);
            List<String> rooms = new ArrayList<>();
            // Collects every page title so the assert message lists them all.
            for (int i = 0; i < pages.getAdapter().getCount(); i++) {
                pages.setCurrentItem(i, false);
                StandInLogin.pass(200);
                rooms.add(room.getText().toString());
            }
            assertFalse(rooms.toString(), rooms.contains("Kitchen"));
            assertNotNull(StandInLogin.homeDeviceRow(home, "Kettle"));
            // The loop ends on the last page, whose title must be Whole home.
            assertEquals("Whole home", room.getText().toString());
        } finally {
            HomeServer.reload();
        }
    }
}
