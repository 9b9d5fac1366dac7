/*
 * Turns a device's room id into a display name, using a map loaded from a device list and falling
 * back to the default room string for ids the map lacks.
 */
package com.zenlavex.homemate.message;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: RoomNameResolver
 * @Description: 房间名称解析器
 */
public class RoomNameResolver {

    private String defaultRoomName;

    private Map<String, String> roomNameMap;

    public RoomNameResolver(Context context) {
        defaultRoomName = context.getString(R.string.floor_default_room);
        roomNameMap = new HashMap<String, String>();
    }

    /**
     * Replaces the whole map; until the first call the map is empty, so every lookup returns the
     * default name.
     */
    public void loadRoomNames(List<Device> devices) {
        roomNameMap = RoomFloorUtils.getFloorRoomNames(devices);
    }

    private String getRoomNameById(String roomId) {
        String roomName = defaultRoomName;
        // The default is returned only when the id is absent; an id present with a null value
        // yields null.
        if (roomNameMap.containsKey(roomId)) {
            roomName = roomNameMap.get(roomId);
        }
        return roomName;
    }

    /**
     * The device has to be non-null, since its room id is read directly.
     */
    public String getRoomName(Device device) {
        String roomName = getRoomNameById(device.getRoomId());
        return roomName;
    }

}
