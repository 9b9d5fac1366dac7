/*
 * Reads and writes the room table for a single shared DAO, turning Room objects into ContentValues
 * through roomToValues and cursor rows back into Room objects through cursorToRoom; the inherited
 * hooks fromCursor, saveEntity and toContentValues all delegate to these. Every save through
 * saveEntity or addRoom ends in saveRoom, which first copies the stored sequence and imgUrl of the
 * live row onto the incoming room before replacing it. Rooms only carry a floorId, so every lookup
 * by family joins the floor table on floorId. getFloorAndRoomName, getRoomNameMap and getRoomItems
 * hold VicenterDatabaseHelper.transactionLock while their cursors are open. The class ends with
 * one-line aliases that forward to the main methods.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间表操作类。
 */
public class RoomDao extends BaseDao {

    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance, and building it is what sets tableName.
     */
    private static RoomDao instance = new RoomDao();

    /**
     * Delegates to cursorToRoom, so the inherited query helpers hand back Room objects; getRoom
     * relies on this when it casts the result of queryOne.
     */
    @Override
    public BaseBo fromCursor(Cursor c) {
        return cursorToRoom(c);
    }

    /**
     * Casts to Room, so any other BaseBo subtype passed here fails with a ClassCastException
     * before anything is written.
     */
    @Override
    public void saveEntity(BaseBo entity) {
        saveRoom((Room) entity);
    }

    @Override
    public ContentValues toContentValues(BaseBo entity) {
        return roomToValues((Room) entity);
    }

    /**
     * The table name set here is used by the inherited helpers and is also spliced into the raw
     * SQL of getRoomsWithDevices.
     */
    private RoomDao() {
        tableName = "room";
    }

    public static RoomDao getInstance() {
        return instance;
    }

    /**
     * The stored values win over the incoming ones. A room that arrives with sequence 0 and no
     * picture, while its live row holds sequence 3 and a URL, is saved with sequence 3 and that
     * URL. As a result, a sequence chosen by addRoom only takes effect for a room that has no live
     * row yet.
     */
    public void saveRoom(Room room) {
        // A null room is logged and ignored, so callers get no exception.
        if (room == null) {
            AppLogger.getDevLoggerM().error("RoomDao room is null ~");
            return;
        }
        String selection = String.format("%s=? and %s=? ", "roomId", "delFlag");
        String[] selectionArgs = new String[]{room.getRoomId(), String.valueOf(0)};
        int sequence = queryInt("sequence", selection, selectionArgs);
        // A result of -1 is treated as no stored sequence, and in that case the room keeps the
        // sequence it came with.
        if (sequence != -1) {
            room.setSequence(sequence);
        }

        String pictureUrl = queryString("imgUrl", selection, selectionArgs);
        // An empty stored URL is not copied, so the incoming imgUrl is kept in that case.
        if (!StringUtil2.isEmpty(pictureUrl)) {
            room.setImgUrl(pictureUrl);
        }
        super.replace2(room);
    }

    /**
     * Places the new room after the last live room on its floor. If the floor's rooms have
     * sequences 0, 1 and 4, the maximum is 4 and the new room gets 5.
     */
    public void addRoom(Room room) {
        int maxSequence = queryMaxInt("sequence", String.format("%s=? and %s=? ", "floorId", "delFlag"), new
                String[]{room.getFloorId(), String.valueOf(0)});
        // The increment is skipped when the maximum already equals Integer.MAX_VALUE, so adding
        // one cannot wrap the value around to Integer.MIN_VALUE.
        if (maxSequence != Integer.MAX_VALUE) {
            maxSequence += 1;
        }
        room.setSequence(maxSequence);
        saveRoom(room);
    }

    /**
     * 获取ContentValues。
     *
     * @param room 房间实体。
     * @return ContentValues
     */
    public ContentValues roomToValues(Room room) {
        // Starts from the columns shared by all entities, then adds the room-specific ones on top.
        ContentValues values = super.toCommonValues(room);
        values.put("roomId", room.getRoomId());
        values.put("floorId", room.getFloorId());
        values.put("roomName", room.getRoomName());
        values.put("roomType", room.getRoomType());
        values.put("sequence", room.getSequence());
        // An empty imgUrl is left out of the values instead of being written as an empty string.
        if (!StringUtil2.isEmpty(room.getImgUrl())) {
            values.put("imgUrl", room.getImgUrl());
        }
        return values;
    }

    /**
     * 根据cursor的当前条目生成房间实体。
     *
     * @param cursor 房间Cursor。
     * @return Room
     */
    public Room cursorToRoom(Cursor cursor) {
        Room room = new Room();
        readCommonFields(cursor, room);
        room.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        room.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
        room.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
        room.setRoomName(cursor.getString(cursor.getColumnIndex("roomName")));
        room.setFloorId(cursor.getString(cursor.getColumnIndex("floorId")));
        room.setRoomType(cursor.getInt(cursor.getColumnIndex("roomType")));
        return room;
    }

    /**
     * 保存房间数据。
     *
     * @param roomList 房间列表。
     */
    public long saveRooms(List<Room> roomList) {
        return saveAll(roomList);
    }

    /**
     * 获取家的房间（roomType为-1）。
     *
     * @param familyId
     * @return 家的房间。
     */
    public Room getHomeRoom(String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            return null;
        }

        // The home room is the room of type -1 on any floor of the family. There is no ORDER BY,
        // so when several rows match, the one returned is whichever the query yields first.
        String selection = "floor.familyId=? and room.roomType=-1";
        String[] selectionArgs = new String[]{familyId};
        List<Room> roomList = super.queryJoinList("floor", "floorId", "floorId", selection,
                selectionArgs);

        return roomList != null && roomList.size() > 0 ? roomList.get(0) : null;
    }

    /**
     * 获取指定家庭的所有房间。
     *
     * @param familyId
     * @return Rooms List
     */
    public List<Room> listByFamilyId(String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            return new ArrayList<Room>();
        }

        // The ORDER BY is appended to the selection after the placeholder. Rooms therefore come
        // grouped by floor sequence and then sorted by room sequence within each floor.
        String selection = "floor.familyId=? order by floor.sequence,room.sequence asc";

        String[] selectionArgs = new String[]{familyId};

        return super.queryJoinList("floor", "floorId", "floorId", selection, selectionArgs);
    }

    /**
     * 获取指定楼层的所有房间。
     *
     * @param floorId
     * @return Rooms List
     */
    public List<Room> listByFloorId(String floorId) {
        if (TextUtils.isEmpty(floorId)) {
            return new ArrayList<Room>();
        }
        // Expands to "floorId=? order by sequence,createTime asc", so rooms with the same sequence
        // are ordered by their creation time.
        String selection = String.format("%s=? order by %s,%s asc", "floorId", "sequence", "createTime");
        String[] selectionArgs = new String[]{floorId};
        return queryList(selection, selectionArgs);
    }

    /**
     * 获取roomId指定的房间。
     *
     * @param roomId
     * @return Room
     */
    public Room getRoom(String roomId) {
        // Returns null without querying when roomId is null or empty.
        Room room = null;
        if (!TextUtils.isEmpty(roomId)) {
            String selection = String.format("%s=? ", "roomId");
            String[] selectionArgs = new String[]{roomId};
            room = (Room) queryOne(selection, selectionArgs);
        }
        return room;
    }

    /**
     * 获取roomId对应的floorId。
     *
     * @param roomId
     * @return floorId
     */
    public String getFloorId(String roomId) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = roomId;
        String selection = String.format("%s=? ", "roomId");
        return queryString("floorId", selection, selectionArgs);
    }

    /**
     * 更新房间的sequence。
     *
     * @param roomId
     */
    public void updateSequence(String sequence, String roomId) {
        String whereClause = String.format("%s= ?", "roomId");
        String[] whereArgs = new String[]{roomId};
        ContentValues values = new ContentValues();
        values.put("sequence", sequence);
        update2(values, whereClause, whereArgs);
    }

    /**
     * 获取楼层内房间的id
     *
     * @param floorId
     * @return List<String>
     */
    public List<String> getRoomIdsByFloor(String floorId) {
        // Only live rooms are returned, meaning rows whose delFlag is 0.
        String selection = String.format("%s=? and %s=? ", "floorId", "delFlag");
        String[] selectionArgs = new String[]{floorId, String.valueOf(0)};
        return queryColumn(String.valueOf("roomId"), selection, selectionArgs);
    }

    /**
     * @param roomId
     * @param familyId
     * @return [0]：楼层名字，[1]：房间名字
     */
    public String[] getFloorAndRoomName(String roomId, String familyId) {
        // Returns null when roomId is null. Otherwise it returns a two-slot array whose entries
        // stay null when no row matches the family and room.
        String[] names = null;
        if (roomId != null) {
            names = new String[2];
            String tables = String.format("%s,%s", "floor", "room");
            String columns = String.format("%s,%s", "floorName", "roomName");
            // Joins the two tables implicitly in the WHERE clause: the floor must belong to the
            // family and must hold the room.
            String selection = "floor" + "." + "familyId" + " = ? AND " +
                    "floor" + "." + "floorId" + "=" +
                    "room" + "." + "floorId" + " AND " +
                    "room" + "." + "roomId" + " = ?";
            String[] selectionArgs = new String[]{familyId, roomId};
            // The lock is held for the whole life of the cursor, which is closed in finally even
            // if the read throws.
            synchronized (VicenterDatabaseHelper.transactionLock) {
                Cursor c = null;
                try {
                    c = queryCursorBy(tables, columns, selection, selectionArgs);
                    if (c != null && c.moveToFirst()) {
                        String floorName = getStringValue(c, "floorName");
                        String roomName = getStringValue(c, "roomName");
                        names[0] = floorName;
                        names[1] = roomName;
                    }
                } finally {
                    closeCursor(c);
                }
            }
        } else {
            AppLogger.getCommLogger().error("roomId: " + roomId);
        }
        return names;
    }

    public List<String> getRoomIdsByFamily(String familyId) {
        // The familyId condition applies to the joined floor rows, because a room only reaches its
        // family through its floorId.
        String selection = String.format(" %s=? ", "familyId");
        String[] selectionArgs = new String[]{familyId};
        List<String> roomIds = queryJoinColumn("roomId", "floor", "floorId", "floorId",
                selection, selectionArgs);
        return roomIds;
    }

    /**
     * 获取家庭中房间的数量
     *
     * @param familyId
     * @return int
     */
    public int countRooms(String familyId) {
        // The count is simply the number of ids returned by getRoomIdsByFamily, so it follows that
        // method's filter exactly.
        List<String> roomIds = getRoomIdsByFamily(familyId);
        return roomIds.size();
    }

    /**
     * 更新房间图片的url字段。
     *
     * @param url    图片的链接。
     * @param roomId 房间id。
     */
    public void updateImgUrl(String url, String roomId) {
        ContentValues values = new ContentValues();
        values.put("imgUrl", url);
        String whereClause = "roomId=? ";
        String[] whereArgs = new String[]{roomId};
        update2(values, whereClause, whereArgs);
    }

    /**
     * Both columns are written as given, so a null imgUrl or roomName is stored as NULL.
     */
    public void updateRoom(String imgUrl, String roomName, String roomId) {
        ContentValues values = new ContentValues();
        values.put("imgUrl", imgUrl);
        values.put("roomName", roomName);
        String whereClause = "roomId=? ";
        String[] whereArgs = new String[]{roomId};
        update2(values, whereClause, whereArgs);
    }

    /**
     * 把属于oldFloorId的房间移到newFloorId。
     */
    public void updateDefaultRoomFloor(String oldFloorId, String newFloorId) {
        // Moves every row on the old floor to the new one, whatever its delFlag.
        ContentValues values = new ContentValues();
        values.put("floorId", newFloorId);
        String whereClause = "floorId=? ";
        String[] whereArgs = new String[]{oldFloorId};
        update2(values, whereClause, whereArgs);
    }

    public void deleteRoom(String roomId) {
        // A null or empty roomId does nothing.
        if (!StringUtil2.isEmpty(roomId)) {
            String where = String.format("%s=? ", "roomId");
            String[] whereArgs = {roomId};
            deleteWhere(where, whereArgs);
        }
    }

    public List<Room> getRoomsWithDevices() {
        // A full statement is built here, not a bare selection. It returns the live rooms that
        // have at least one live device, across all families, sorted by sequence. Only the room
        // delFlag value is bound as an argument.
        String selection = String.format("select * from %s where %s in (%s) and %s=? order by %s asc", tableName, "roomId",
                "select roomId from device where delFlag = 0", "delFlag", "sequence");
        return queryListBySql(selection, new String[]{String.valueOf(0)});
    }

    /**
     * Builds names only for devices whose room RoomUtil reports as not visible. Each roomId is
     * looked up once, thanks to the containsKey check, and devices without a deviceId are skipped.
     * An exception for one device is logged and the loop moves on to the next device.
     */
    public Map<String, String> getRoomNameMap(List<Device> deviceList, String familyId) {
        Map<String, String> roomNameMap = new HashMap<String, String>();
        if (deviceList != null && !deviceList.isEmpty()) {
            // getFloorAndRoomName locks the same object again; Java monitors are reentrant, so the
            // nested lock on this thread does not block.
            synchronized (VicenterDatabaseHelper.transactionLock) {
                for (Device device : deviceList) {
                    if (!RoomUtil.isDeviceVisible(device.getRoomId(), familyId)) {
                        if (!roomNameMap.containsKey(device.getRoomId())) {
                            try {
                                if (TextUtils.isEmpty(device.getDeviceId())) {
                                    continue;
                                }
                                String roomId = device.getRoomId();
                                // The room id is passed in both id parameters, so the name lookup
                                // inside buildRoomNameMap runs on the room id.
                                Map<String, String> nameMap = buildRoomNameMap(familyId, device.getRoomId(), roomId);
                                if (nameMap != null) {
                                    roomNameMap.putAll(nameMap);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.getCommDebugLogger().logException(e);
                            } finally {
                                closeCursor((Cursor) null);
                            }
                        }
                    }
                }
            }
        }
        return roomNameMap;
    }

    /**
     * 生成房间名称（楼层名+房间名），并以roomId为key存放到map中
     */
    public Map<String, String> buildRoomNameMap(String familyId, String deviceId, String roomId) {
        Map<String, String> roomNameMap = new HashMap<String, String>();
        String roomName = "";
        String names[] = this.getFloorAndRoomName(deviceId, familyId);
        if (names != null && names.length == 2) {
            roomName = (names[0] == null ? "" : names[0]) + (names[1] == null ? "" : names[1]);
        }
        if (!TextUtils.isEmpty(roomName)) {
            roomNameMap.put(roomId, roomName);
        }
        return roomNameMap;
    }

    /**
     * @param familyId
     * @return 家庭中所有房间的RoomItem，key为roomId
     */
    public Map<String, RoomItem> getRoomItems(String familyId) {
        Map<String, RoomItem> roomItems = new HashMap<String, RoomItem>();
        if (!TextUtils.isEmpty(familyId)) {
            boolean isMultiFloors = false;
            synchronized (VicenterDatabaseHelper.transactionLock) {
                // closeDb and closeDbForced bracket both queries inside the lock. closeDbForced sits
                // in the second finally, so it runs even if the floor count failed.
                closeDb();

                // Counts the family's live floors. If the cursor has no row, floorSize stays 1; if
                // the query throws, isMultiFloors stays false. Either way, every item is treated
                // as single-floor.
                String sqlFloor = "select count(*) from floor where familyId = ? and delFlag = %d";
                sqlFloor = String.format(sqlFloor, 0);
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(sqlFloor, new String[]{familyId});
                    int floorSize = 1;
                    if (cursor.moveToFirst()) {
                        floorSize = cursor.getInt(0);
                    }
                    isMultiFloors = floorSize > 1;
                } catch (Exception e) {
                    AppLogger.getCommLogger().logException(e);
                } finally {
                    closeCursor(cursor);
                }

                // Each joined row carries both the room columns and floorName, so one pass yields
                // the room and the name of its floor.
                String sql = "select * from room,floor where room.delFlag = %d and floor.delFlag = %d and room.floorId = floor.floorId and floor.familyId = ?";
                sql = String.format(sql, 0, 0);
                cursor = null;
                try {
                    cursor = getDatabase().rawQuery(sql, new String[]{familyId});
                    while (cursor.moveToNext()) {
                        Room room = cursorToRoom(cursor);
                        String floorName = getStringValue(cursor, "floorName");
                        if (room != null) {
                            RoomItem item = new RoomItem();
                            item.setRoom(room);
                            item.setFloorName(floorName);
                            // Every item gets the same family-wide flag computed by the floor
                            // count above.
                            item.setMultiFloors(isMultiFloors);
                            // Keyed by roomId, so if a roomId appears in more than one row, the
                            // later row replaces the earlier one.
                            roomItems.put(room.getRoomId(), item);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.getCommLogger().logException(e);
                } finally {
                    closeCursor(cursor);
                    closeDbForced();
                }
            }
        }
        return roomItems;
    }

    /**
     * This method and all those below forward their argument unchanged to the method they call and
     * add no logic of their own.
     */
    public void deleteRoomById(String roomId) {
        deleteRoom(roomId);
    }

    public List<String> getRoomIdsByFamilyId(String familyId) {
        return getRoomIdsByFamily(familyId);
    }

    public List<String> getRoomIds(String familyId) {
        return getRoomIdsByFamily(familyId);
    }

    public List<String> getRoomIdsByFloorId(String floorId) {
        return getRoomIdsByFloor(floorId);
    }

    public List<String> listRoomIdsByFloor(String floorId) {
        return getRoomIdsByFloor(floorId);
    }

    public List<String> listRoomIdsByFloorId(String floorId) {
        return getRoomIdsByFloor(floorId);
    }

    public Room getDefaultRoom(String familyId) {
        return getHomeRoom(familyId);
    }

    public String[] getFloorAndRoomNames(String roomId, String familyId) {
        return getFloorAndRoomName(roomId, familyId);
    }

    public Room getDefaultRoomRecord(String familyId) {
        return getRoom(familyId);
    }

    public void deleteDefaultRoom(String familyId) {
        deleteRoom(familyId);
    }

    public String getFloorIdByRoomId(String roomId) {
        return getFloorId(roomId);
    }

    public Room getRoomById(String roomId) {
        return getRoom(roomId);
    }

    public Map<String, RoomItem> getRoomItemMap(String familyId) {
        return getRoomItems(familyId);
    }

    public Room getRoomByFamilyId(String familyId) {
        return getHomeRoom(familyId);
    }
}
