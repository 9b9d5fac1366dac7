/*
 * Classifies rooms against a family, making RoomDao lookups on every call with no caching. The
 * family's home room, returned by getHomeRoom, stands for the whole family. isDefaultRoom counts
 * three cases as default: no room id, the home room itself, and any id not among the family's
 * rooms. The SQL helpers turn the same data into quoted IN lists.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.RoomDao;

import java.util.List;

/**
 * 房间判断。默认房间（公共房间）是家庭里roomType为-1的房间；没有房间（roomId为空）或房间不在家庭里的设备
 * 也归到默认房间。
 */
public class RoomUtil {

    private static String homeRoomId(String familyId) {
        Room homeRoom = RoomDao.getInstance().getHomeRoom(familyId);
        return homeRoom == null ? null : homeRoom.getRoomId();
    }

    /**
     * 是否是代表整个家庭的房间（家庭的默认房间），DeviceDao按它查家庭所有房间的设备
     */
    public static boolean isRoomInFamily(String roomId, String familyId) {
        // An empty id never matches, and a family without a home room answers false for every id.
        return !TextUtils.isEmpty(roomId) && roomId.equals(homeRoomId(familyId));
    }

    private static boolean belongsToFamily(String roomId, String familyId) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(familyId)) {
            return false;
        }
        List<String> roomIds = RoomDao.getInstance().getRoomIdsByFamily(familyId);
        return roomIds != null && roomIds.contains(roomId);
    }

    public static boolean isDefaultRoom(String roomId, String familyId) {
        if (TextUtils.isEmpty(roomId)) {
            return true;
        }
        // Example: with family rooms h (home) and r1, "r1" is false, while "h" and an unknown "x"
        // are true.
        return isRoomInFamily(roomId, familyId) || !belongsToFamily(roomId, familyId);
    }

    public static boolean isDefaultRoom(Room room, String familyId) {
        // A null room is never default. Otherwise its own flag, a roomType of -1, or the id test
        // above is enough.
        return room != null && (room.isDefaultRoom() || room.getRoomType() == -1 || isDefaultRoom(room.getRoomId(), familyId));
    }

    public static boolean isPublicRoom(Room room, String familyId) {
        return isDefaultRoom(room, familyId);
    }

    /**
     * 是否是代表整个家庭的房间（家庭的默认房间）
     */
    public static boolean isRoomOfFamily(Room room, String familyId) {
        return room != null && isRoomInFamily(room.getRoomId(), familyId);
    }

    /**
     * 房间和数据库里的一致（房间id和楼层都没变）
     */
    public static boolean isRoomUnmodified(Room room, String familyId) {
        if (room == null) {
            return false;
        }
        Room saved = RoomDao.getInstance().getRoom(room.getRoomId());
        // Equal content alone is not enough; the given room and the saved room must also get the
        // same default-room result.
        return room.isEquals(saved) && isDefaultRoom(room, familyId) == isDefaultRoom(saved, familyId);
    }

    /**
     * 设备所在房间属于该家庭（显示在自己的房间里）
     */
    public static boolean isDeviceVisible(String roomId, String familyId) {
        return belongsToFamily(roomId, familyId);
    }

    /**
     * 家庭所有房间id，SQL IN语句用，例如"'r1','r2'"
     */
    public static String getRoomIdsString(String familyId) {
        List<String> roomIds = RoomDao.getInstance().getRoomIdsByFamily(familyId);
        StringBuilder sb = new StringBuilder();
        if (roomIds != null) {
            for (String roomId : roomIds) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                // quote doubles embedded single quotes, and a null id becomes the text 'null'.
                sb.append(quote(roomId));
            }
        }
        // With no rooms the result is '', so the IN list still has one element.
        return sb.length() == 0 ? "''" : sb.toString();
    }

    /**
     * 归到默认房间的房间id：空id和家庭默认房间的id，SQL IN语句用
     */
    public static String getDefaultRoomIds(String familyId) {
        String homeRoomId = homeRoomId(familyId);
        // Example: home room h1 gives '','h1', and no home room gives just ''.
        return TextUtils.isEmpty(homeRoomId) ? "''" : "''," + quote(homeRoomId);
    }

    private static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
