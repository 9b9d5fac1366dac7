/*
 * Works out the floor name, room name and device name to show for a device. getFloorAndRoomNames
 * asks RoomUtil whether the device is in the default room; if so it reads floors from FloorDao,
 * otherwise it asks RoomDao for the room's floor and room names. In both branches the floor name
 * is filled only when the current family has more than one floor. Floor and room lookups use
 * FamilyManager's current family, while the familyId argument only feeds the default-room test.
 */
package com.zenlavex.homemate.dao;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

public class DeviceLocationUtil extends DatabaseDao {

    /**
     * Returns {floorName, roomName, deviceName}. A null device gives three nulls; for any other
     * device, each empty entry is replaced by "".
     */
    public static String[] getFloorAndRoomNames(String familyId, Device device) {
        String[] result = new String[3];
        if (device != null) {
            result[2] = device.getDeviceName();
            String roomId = device.getRoomId();
            if (RoomUtil.isDefaultRoom(roomId, familyId )) {
                if (RoomUtil.isDefaultRoom(roomId, familyId)) {
                    // Takes the default floor and falls back to getFloorById when there is none;
                    // the result may still be null.
                    Floor floor = FloorDao.getInstance().getDefaultFloor(FamilyManager.getCurrentFamilyId());
                    if (floor == null) {
                        AppLogger.getDevLoggerM().error("getFloorNameAndRoomName()  default Floor is null ~");
                        floor = FloorDao.getInstance().getFloorById(FamilyManager.getCurrentFamilyId());
                    }

                    List<Floor> floors = FloorDao.getInstance().listByFamilyOrFloorId(FamilyManager.getCurrentFamilyId());
                    // With one floor or fewer, or no floor found, both names stay unset and end up
                    // as "".
                    if (floors != null && floors.size() > 1 && floor != null) {// show default Floor's floor name when size > 1
                        result[0] = floor.getFloorName();
                        result[1] = "";// leave blank
                    }
                }
            } else {// normal floor or room
                // For a room outside the default, the floor name is shown only when more than one
                // floor exists; with a single floor only the room name is filled. A RoomDao result
                // that is null or not two entries long leaves both names unset.
                List<Floor> floors = FloorDao.getInstance().listByFamilyOrFloorId(FamilyManager.getCurrentFamilyId());
                String[] floorAndRoom = RoomDao.getInstance().getFloorAndRoomName(roomId, FamilyManager.getCurrentFamilyId());
                if (floorAndRoom != null && floorAndRoom.length == 2 && floors.size() > 1) {
                    result[0] = floorAndRoom[0];
                    result[1] = floorAndRoom[1];
                } else if (floorAndRoom != null && floorAndRoom.length == 2) {
                    result[0] = "";
                    result[1] = floorAndRoom[1];
                }
            }
            if (StringUtil2.isEmpty(result[0])) {
                result[0] = "";
            }
            if (StringUtil2.isEmpty(result[1])) {
                result[1] = "";
            }
            if (StringUtil2.isEmpty(result[2])) {
                result[2] = "";
            }
        }
        return result;
    }

}
