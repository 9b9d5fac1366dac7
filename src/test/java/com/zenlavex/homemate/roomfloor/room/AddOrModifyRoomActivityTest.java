/*
 * Adds a room named Study to a floor of the demo family through the room editing screen, renames
 * it to Library through the same screen, and checks that the server kept the rename. The helper
 * save runs one screen from creation to its finish, and listedRooms flattens the floor groups that
 * the room manager builds. The test deletes the room from the phone before a server load, so only
 * the server's copy can bring Library back.
 */
package com.zenlavex.homemate.roomfloor.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.roomfloor.manager.RoomManager;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddOrModifyRoomActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    private static final String FAMILY = "demofamily0001";

    /**
     * Both saves share this path: each intent gets the screen class and the family id here, so
     * callers add only the edit type and either a floor or a room.
     */
    private static Activity save(Intent intent, String name) {
        intent.setClass(RuntimeEnvironment.getApplication(), AddOrModifyRoomActivity.class);
        intent.putExtra("family_id_key", FAMILY);
        // The screen is brought to the resumed state before the name is typed and save is tapped,
        // so the tap reaches a screen that is fully started.
        Activity screen = Robolectric.buildActivity(AddOrModifyRoomActivity.class, intent).create().start().postCreate(null).resume().get();
        ((EditText) screen.findViewById(R.id.room_name_et)).setText(name);
        screen.findViewById(R.id.save_tv).performClick();
        // Returns once the screen is finishing, and callers assert isFinishing on the returned
        // screen, so a save that never completes fails there.
        StandInLogin.passUntil(screen::isFinishing);
        return screen;
    }

    private static List<String> listedRooms() {
        List<String> names = new ArrayList<>();
        // The true flag is passed as it stands. Every room of every floor group is flattened into
        // one list of names, so duplicates across floors stay visible to the count below.
        for (FloorItemModel floor : RoomManager.getInstance().getFloorRoomGroups(FAMILY, true)) {
            for (Room room : floor.getRooms()) {
                names.add(room.getRoomName());
            }
        }
        return names;
    }

    @Test
    public void anAddedAndRenamedRoomIsKeptByTheServerAndListed() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));

        assertTrue(save(new Intent().putExtra("it_edit_type", 10).putExtra("it_floor_id", "floor0001"), "Study").isFinishing());
        Room study = null;
        // Keeps the last stored room named Study; the rename screen needs this stored object, with
        // its room id, as its it_room extra.
        for (Room room : RoomDao.getInstance().listByFamilyId(FAMILY)) {
            study = "Study".equals(room.getRoomName()) ? room : study;
        }
        assertTrue(save(new Intent().putExtra("it_edit_type", 11).putExtra("it_room", study), "Library").isFinishing());
        assertTrue(listedRooms().contains("Library"));

        // The server kept it: with the room gone from the phone, the next data load brings it back.
        RoomDao.getInstance().deleteRoomById(study.getRoomId());
        // Deleting by the room id of Study also removes the renamed room, because the rename kept
        // that id; the server load is then the only way Library can reappear.
        ServerLoader.getInstance(RuntimeEnvironment.getApplication()).loadServerData();
        StandInLogin.passUntil(() -> listedRooms().contains("Library"));

        assertTrue(listedRooms().contains("Library"));
        // An exact count of 1 fails if the load lists Library twice, for example if it added a
        // second copy instead of restoring one.
        assertEquals(1, listedRooms().stream().filter("Library"::equals).count());
    }
}
