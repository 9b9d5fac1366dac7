/*
 * Feeds room lists to HomeRefresher and records, in order, the HomeContract.Callback2 calls it
 * makes. A list that differs from the last one produces "changed" before "selected"; the same
 * rooms again produce only "selected"; and a position outside the list produces no call at all.
 */
package com.zenlavex.homemate.device.home;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.bo.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home page's room pager: a new room list is announced as changed before the chosen room is
 * selected; the same rooms again only select.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRefresherTest {

    /**
     * Records each callback as a short string so that the order of calls can be compared.
     */
    private static class Calls implements HomeContract.Callback2 {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onRoomsLoaded(boolean needScrollRoom) {
            calls.add("loaded");
        }

        @Override
        public void onRoomSelected(int position) {
            calls.add("selected " + position);
        }

        @Override
        public void onRoomUpdated(int position) {
            calls.add("updated " + position);
        }

        @Override
        public void onRoomsChanged() {
            calls.add("changed");
        }
    }

    private static Room room(String roomId) {
        // The rooms differ only in id, which is also used as their name.
        return new Room("hub1", null, roomId, roomId, "f1", 0, 0, 1000L);
    }

    @Test
    public void onlyADifferentRoomListIsAnnouncedAsChanged() {
        Calls calls = new Calls();
        HomeRefresher refresher = new HomeRefresher(calls, RuntimeEnvironment.getApplication());

        refresher.setRooms(Arrays.asList(room("r1"), room("r2")), 1);
        // The first list is new, so "changed" comes before the selection of position 1.
        assertEquals(Arrays.asList("changed", "selected 1"), calls.calls);
        assertEquals(1, refresher.getSelectedRoomPosition());

        calls.calls.clear();
        // The same two ids in reverse order still count as the same list, so only the selection is
        // announced.
        refresher.setRooms(Arrays.asList(room("r2"), room("r1")), 0);
        assertEquals(Arrays.asList("selected 0"), calls.calls);

        calls.calls.clear();
        // a position outside the list is ignored
        refresher.setRooms(Arrays.asList(room("r3")), 2);
        assertEquals(0, calls.calls.size());
    }
}
