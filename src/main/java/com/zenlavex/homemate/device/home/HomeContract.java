/*
 * Declares the callback through which a room refresher reports rooms loaded, selected, updated or
 * changed.
 */
package com.zenlavex.homemate.device.home;

public interface HomeContract {

    interface Callback2 {

        void onRoomsLoaded(boolean needScrollRoom);

        void onRoomSelected(int position);

        void onRoomUpdated(int position);

        void onRoomsChanged();

    }
}
