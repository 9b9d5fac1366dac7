/*
 * Keeps door-lock user entries in the doorUser table, one row per deviceId, authorizedId and
 * unlock type. parseDoorUser seeds each entry's types list with its own type. getListByDevice
 * extends that list when it folds rows sharing an authorizedId into one user, and it places at
 * most one type-4 row, checked against the newest AuthUnlockDataDao record, near the front.
 * getLatestByRecord and getLatestByMessage find the user behind a status record or message,
 * accepting a deleted row only if it changed at or after the event. Writes go through replace2,
 * and the name update leaves type-4 rows alone.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DoorUserDao extends BaseDao {
    /**
     * Created once, eagerly; the private constructor fixes the doorUser table for all inherited
     * queries.
     */
    private static DoorUserDao instance = new DoorUserDao();

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseDoorUser(cursor);
    }

    @Override
    public void saveEntity(BaseBo entity) {
        // Any other BaseBo type throws ClassCastException here.
        DoorUserData bind = (DoorUserData) entity;
        save(bind);
    }

    @Override
    public ContentValues toContentValues(BaseBo entity) {
        return doorUserToValues((DoorUserData) entity);
    }

    private DoorUserDao() {
        tableName = "doorUser";
    }

    public static DoorUserDao getInstance() {
        return instance;
    }

    public void updateName(DoorUserData userData) {
        // Renames only live rows (delFlag 0) of the given device and authorizedId, skipping type
        // 4. String.valueOf turns a null name into the text "null".
        String sql = String.format("update %s set name=? where deviceId=? and %s=? and delFlag=? and type!=?",
                tableName, "authorizedId");
        String[] bindArgs = {String.valueOf(userData.getName()), String.valueOf(userData.getDeviceId()),
                String.valueOf(userData.getAuthorizedId()), String.valueOf(0), String.valueOf(4)};
        super.execSqlWithArgs(sql, bindArgs);
    }

    /**
     * 1.合并同一用户的多种类型 2.根据authorizedId去重
     *
     * @param deviceId
     * @return
     */
    public List<DoorUserData> getListByDevice(String deviceId) {
        // The LinkedHashMap keeps users in the query's authorizedId order. Within each
        // authorizedId the query puts the newest updateTime first, so that row becomes the kept
        // entry and later rows only add their type to its types list. Example: rows (3, type 1)
        // and (3, type 2) give one user 3 with types [1, 2].
        LinkedHashMap<Integer, DoorUserData> doorUsers = new LinkedHashMap<>();
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        boolean model = DeviceTypeChecker.isModelSetThree(device);
        String whereClause = String.format("%s=? order by %s asc,%s desc",
                "deviceId", "authorizedId", "updateTime");
        String[] whereArgs = new String[]{deviceId};
        List<DoorUserData> list = super.queryList(whereClause, whereArgs, new boolean[]{});
        List<DoorUserData> result = new ArrayList<>();
        List<DoorUserData> lockU = new ArrayList<>();
        if (!list.isEmpty()) {
            for (DoorUserData userData : list) {
                if (userData.getType() == 4) {
                    //获取最新一条授权开锁数据，只保留一条匹配的
                    AuthUnlockData lockUser = AuthUnlockDataDao.getInstance().findLatestByDevice(deviceId);
                    if (lockU.size() == 0 && lockUser != null && userData.getAuthorizedId() == lockUser.getAuthorizedId()) {
                        lockU.add(userData);
                    }
                } else {
                    int authorizedId = userData.getAuthorizedId();
                    //该型号跳过authorizedId为0、类型为0的用户
                    if (model && authorizedId == 0 && userData.getType() == 0) {
                        continue;
                    }
                    if (doorUsers.containsKey(authorizedId)) {
                        DoorUserData toUpDoorUserData = doorUsers.get(authorizedId);
                        List<Integer> types = toUpDoorUserData.getTypes();
                        types.add(userData.getType());
                    } else {
                        doorUsers.put(authorizedId, userData);
                    }
                }
            }
            // The kept unlock user goes right after the id-0 user when one exists, otherwise
            // first. Example: users 0, 3, 5 and unlock user 7 give [0, 7, 3, 5], while users 3, 5
            // give [7, 3, 5]. With only type-4 rows the result is lockU, and an empty query gives
            // an empty list.
            if (doorUsers.size() > 0) {
                result = new ArrayList<>(doorUsers.values());
                if (doorUsers.containsKey(0)) {
                    result.addAll(1, lockU);
                } else {
                    result.addAll(0, lockU);
                }
            } else if (lockU.size() > 0) {
                result = lockU;
            }
        }
        return result;
    }

    public DoorUserData getLatestByRecord(StatusRecord statusRecord) {
        // For unlock type 4, value2 is the authorizedId and the newest row created at or before
        // the record wins. For other types, value4 selects the type and rows are ordered by
        // updateTime.
        String where = String.format("%s=? and %s=? and %s=? and %s <=? order by %s desc", "deviceId", "authorizedId"
                , "type", "createTime", "createTime");
        String[] args = new String[]{statusRecord.getDeviceId(), statusRecord.getValue2() + "", "4",
                statusRecord.getCreateTime() + ""};
        if (statusRecord.getValue4() != 4) {
            where = String.format("%s=? and %s=? and %s=? order by %s desc", "deviceId", "authorizedId",
                    "type", "updateTime");
            args = new String[]{statusRecord.getDeviceId(), statusRecord.getValue2() + "", statusRecord.getValue4() + ""};
        }
        List<DoorUserData> list = super.queryList(where, args, true);
        DoorUserData data = null;
        // A live row is returned at once, while a deleted row is accepted only if its updateTime
        // is at or after the record's createTime. Example: for a record at 1000, a deleted row
        // updated at 1200 is returned and one updated at 800 is skipped. Returns null when no row
        // qualifies.
        for (DoorUserData userData : list) {
            if (userData.getDelFlag() == 0) {
                return userData;
            }
            if ((userData.getDelFlag() == 1) && userData.getUpdateTime() >= statusRecord.getCreateTime()) {
                return userData;
            }
        }
        return data;
    }

    public DoorUserData getLatestByMessage(MessageLast last) {
        // Same lookup as getLatestByRecord, driven by a MessageLast's deviceId, value2, value4 and
        // createTime.
        String where = String.format("%s=? and %s=? and %s=? and %s <=? order by %s desc", "deviceId", "authorizedId"
                , "type", "createTime", "createTime");
        String[] args = new String[]{last.getDeviceId(), last.getValue2() + "", "4", last.getCreateTime() + ""};
        if (last.getValue4() != 4) {
            where = String.format("%s=? and %s=? and %s=? order by %s desc", "deviceId", "authorizedId",
                    "type", "updateTime");
            args = new String[]{last.getDeviceId(), last.getValue2() + "", last.getValue4() + ""};
        }
        List<DoorUserData> list = super.queryList(where, args, true);
        DoorUserData data = null;
        for (DoorUserData userData : list) {
            if (userData.getDelFlag() == 0) {
                return userData;
            }
            if ((userData.getDelFlag() == 1) && userData.getUpdateTime() >= last.getCreateTime()) {
                return userData;
            }
        }
        return data;
    }


    public DoorUserData getByDeviceAndAuthorizedId(String deviceId, int authorizedId) {
        // Returns the newest row by createTime, with no filter on type.
        String where = String.format("%s=? and %s=? order by %s desc", "deviceId", "authorizedId",
                "createTime");
        String[] args = new String[]{deviceId, "" + authorizedId};
        return (DoorUserData) super.queryOne(where, args, new boolean[]{});
    }


    public DoorUserData getByDoorUserId(String doorUserId) {
        String whereClause = String.format("%s=? ", "doorUserId");
        return (DoorUserData) super.queryOne(whereClause, new String[]{doorUserId}, new boolean[]{});
    }

    public void save(DoorUserData doorUserData) {
        // replace2 writes the row through doorUserToValues.
        super.replace2(doorUserData);
    }

    public ContentValues doorUserToValues(DoorUserData doorUserData) {
        ContentValues values = toCommonValues(doorUserData);
        values.put("doorUserId", doorUserData.getDoorUserId());
        values.put("deviceId", doorUserData.getDeviceId());
        values.put("authorizedId", doorUserData.getAuthorizedId());
        values.put("type", doorUserData.getType());
        values.put("name", doorUserData.getName());
        return values;
    }

    public DoorUserData parseDoorUser(Cursor cursor) {
        // The column names read here must match the ones doorUserToValues writes.
        DoorUserData doorUserData = new DoorUserData();
        readCommonFields(cursor, doorUserData);
        doorUserData.setDoorUserId(cursor.getString(cursor.getColumnIndex("doorUserId")));
        doorUserData.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        doorUserData.setAuthorizedId(cursor.getInt(cursor.getColumnIndex("authorizedId")));
        doorUserData.setName(cursor.getString(cursor.getColumnIndex("name")));
        doorUserData.setType(cursor.getInt(cursor.getColumnIndex("type")));
        // A mutable single-element list, so getListByDevice can append more types for the same
        // user.
        List<Integer> types = new ArrayList<>();
        types.add(doorUserData.getType());
        doorUserData.setTypes(types);
        return doorUserData;
    }
}
