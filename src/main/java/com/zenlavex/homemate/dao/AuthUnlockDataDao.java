/*
 * Stores temporary unlock authorizations in the `authorizedUnlock` table and judges whether they
 * still apply. A single shared instance maps rows to `AuthUnlockData` with numeric timestamps via
 * `toValues` and `readData`. `queryUnlockDataByDevice` joins these rows with `doorUserBind` for
 * one device, keeps valid entries with `authorizedId` between 26 and 30, and keeps the newest per
 * `authorizedId`. It can also collect the matching binds into a caller's list. `isValid` checks
 * the time window, the status and the remaining uses; `isAuthorized` also requires a matching door
 * user.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权数据 dao
 */
public class AuthUnlockDataDao extends BaseDao {

    /**
     * The constructor is private and the instance is created eagerly, so every caller shares one
     * DAO bound to `authorizedUnlock`.
     */
    private AuthUnlockDataDao() {
        tableName = "authorizedUnlock";
    }

    private static AuthUnlockDataDao instance = new AuthUnlockDataDao();

    public static AuthUnlockDataDao getInstance() {
        return instance;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readData(cursor);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        updateData((AuthUnlockData) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toValues((AuthUnlockData) baseBo);
    }

    /**
     * Returns the authorizations for one device, oldest first by `createTime`. When an
     * `authorizedId` repeats, only one entry is kept. If `bindList` is non-null, the matching
     * `DoorUserBind` rows are appended to it; the caller owns that list. An unknown device, a
     * blank id or a query error give an empty or partial list, never null.
     */
    public List<AuthUnlockData> queryUnlockDataByDevice(List<DoorUserBind> bindList, String devId) {
        List<AuthUnlockData> list = new ArrayList<AuthUnlockData>();
        Device device = DeviceDao.getInstance().getDeviceById(devId);
        // The device record is needed before querying because its `extAddr` is the second bind
        // argument.
        if (device == null) return list;
        List<String> idList = new ArrayList<>();
        Map<Integer, AuthUnlockData> authMap = new HashMap<>();
        if (!StringUtil2.isEmpty(devId)) {
            DoorUserBindDao doorUserBindDao = DoorUserBindDao.getInstance();
            Cursor cursor = null;
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    // Builds a join in which `doorUserBind.authorizedId` matches, the status is 0,
                    // `deviceId` equals the first argument and `doorUserBind.extAddr` equals the
                    // second. The query also requires `authorizedId` between 26 and 30, matching
                    // `uid` and `delFlag` across both tables, and a `delFlag` of 0. Only the two
                    // `?` values are bound; the numbers are formatted into the SQL text.
                    String extraWhere = String.format("SELECT * FROM %s,%s WHERE %s.%s = %s.%s AND %s.%s = %d " +
                                    "AND %s.%s = ? AND %s.%s = ? " +
                                    "AND %s.%s >= %d and %s.%s <=%d " +
                                    "AND %s.%s = %s.%s AND %s.%s = %s.%s " +
                                    "AND %s.%s = %d ORDER BY %s.%s",
                            // Select from
                            "doorUserBind", tableName,
                            // join two table
                            // authorizedId
                            "doorUserBind", "authorizedId",
                            tableName, "authorizedId",

                            tableName, "authorizeStatus", 0,
                            // devId
                            tableName, "deviceId", "doorUserBind", "extAddr",
                            // 26~30
                            tableName, "authorizedId", 26,
                            tableName, "authorizedId", 30,
                            // uid
                            tableName, "uid",
                            "doorUserBind", "uid",
                            // delFlag
                            tableName, "delFlag", "doorUserBind", "delFlag",
                            tableName, "delFlag", 0,
                            // order
                            tableName, "createTime");
                    SQLiteDatabase db = getDatabase();
                    // Because the join selects both tables' columns, the same cursor row can be
                    // parsed into both the unlock data and the bind below.
                    cursor = db.rawQuery(extraWhere, new String[]{devId, device.getExtAddr()});
                    while (cursor.moveToNext()) {
                        AuthUnlockData data1 = readData(cursor);
                        // Rows failing `isValid` (expired, failed status or uses spent) are
                        // dropped here, before any deduplication.
                        if (data1 != null && !TextUtils.isEmpty(data1.getAuthorizedUnlockId()) && isValid(data1)) {
                            DoorUserBind doorUserBind = doorUserBindDao.parseBind(cursor);
                            // `idList` makes each `authorizedUnlockId` count once. The unlock id
                            // is recorded before the newer-or-older check, so a skipped row's id
                            // also stays in the list.
                            if (doorUserBind != null && !TextUtils.isEmpty(doorUserBind.getBindId()) && !idList.contains(data1.getAuthorizedUnlockId())) {
                                idList.add(data1.getAuthorizedUnlockId());
                                // Rows come in ascending `createTime`, so a later row replaces the
                                // earlier one unless the kept entry has a larger `updateTime`. For
                                // example, with `authorizedId` 27 kept at `updateTime` 100, a row
                                // at 200 replaces it, while a row at 50 is skipped by `continue`.
                                if (authMap.containsKey(data1.getAuthorizedId())) {
                                    AuthUnlockData temp = authMap.get(data1.getAuthorizedId());
                                    // 同一个Type, 过滤掉旧的, 只展示新的
                                    if (temp.getUpdateTime() > data1.getUpdateTime()) continue;
                                    list.remove(temp);
                                }
                                authMap.put(data1.getAuthorizedId(), data1);
                                list.add(data1);
                                // `idList` also holds bind ids, so each bind is appended to the
                                // caller's list at most once even when several authorizations
                                // share it.
                                if (null != bindList) {
                                    if (!idList.contains(doorUserBind.getBindId())) {
                                        idList.add(doorUserBind.getBindId());
                                        bindList.add(doorUserBind);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors are printed only, and whatever was gathered so far is returned; the
                    // lock is released and the cursor closed either way.
                    e.printStackTrace();
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
            // `idList` is only a per-call scratch set and is not returned.
            idList.clear();
        }
        return list;
    }

    /**
     * 查询开锁密码的授权数据
     */
    public AuthUnlockData findByUnlockId(String authorizedUnlockId) {
        String selection = String.format("%s=?",
                "authorizedUnlockId");
        return (AuthUnlockData) super.queryOne(selection, new String[]{authorizedUnlockId});
    }

    /**
     * 根据设备id，查询最后认证的结果
     *
     * @param deviceId 设备id
     */
    public AuthUnlockData findLatestByDevice(String deviceId) {
        // Takes the newest successful authorization (status 0) for the device; `delFlag` is not
        // filtered, so soft-deleted rows can be returned.
        String selection = String.format("%s=? and %s=? order by %s desc",
                "deviceId", "authorizeStatus", "createTime");
        String[] selectionArgs = new String[]{deviceId, "0"};
        return (AuthUnlockData) super.queryOne(selection, selectionArgs);
    }

    /**
     * 删除该uid的授权数据
     */
    public void deleteByUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            AppLogger.getCommLogger().warn("Delete authunlock data by " + uid);
            super.deleteWhere(String.format("%s=? ", "uid"),
                    new String[]{uid});
        }
    }

    /**
     * With `checkType` false, every row for the device is deleted. With true, only rows with
     * `authorizedId` from 26 to 30 inclusive are deleted, the same range `queryUnlockDataByDevice`
     * reads. A blank `devId` deletes nothing.
     */
    public void deleteByDevice(String devId, boolean checkType) {
        if (!TextUtils.isEmpty(devId)) {
            String where = String.format("%s=?", "deviceId");
            String[] whereArgs = new String[]{devId};
            if (checkType) {
                where = where + " and authorizedId >= ? and authorizedId <= ?";
                whereArgs = new String[]{devId, "26", "30"};
            }
            super.deleteWhere(where, whereArgs);
        }
    }

    public void deleteByUnlockId(String id) {
        if (!StringUtil2.isEmpty(id)) {
            String where = String.format("%s=? ", "authorizedUnlockId");
            String[] whereArgs = new String[]{id};
            super.deleteWhere(where, whereArgs);
        }
    }


    /**
     * 该授权信息是否已授权
     * 有效期内
     * 验证次数足够
     * 并且有设备的授权才算授权成功
     */
    public boolean isAuthorized(AuthUnlockData data) {
        // The door-user lookup is reached only when `isValid` passes, so an invalid entry never
        // triggers that query.
        boolean pass = isValid(data);
        if (pass) {
            //是否具有设备授权
            pass = DoorUserDao.getInstance().getByDeviceAndAuthorizedId(
                    data.getDeviceId(), data.getAuthorizedId()) != null;
        }
        return pass;
    }

    /**
     * 判断该授权信息是否有效
     * 1.有效期内，
     * 2.验证次数足够
     */
    public boolean isValid(AuthUnlockData data) {
        boolean valid = data != null;
        if (valid) {
            // `startTime` is taken as seconds and `time` as minutes. For example, start 1000 and
            // time 5 stay valid while the current second is below 1300. A `number` of 0 means
            // unlimited uses; otherwise, `number` 3 with `unlockNum` 2 passes and with `unlockNum`
            // 3 fails. The status must also be 0.
            long startTime = data.getStartTime();
            int time = data.getTime();
            //有效时限内，
            valid = (TimeUtil.getCurrentSeconds() - startTime) < (time * 60) &&
                    //授权成功
                    data.getAuthorizeStatus() == 0 &&
                    //验证次数足够
                    (data.getNumber() == 0 || data.getNumber() > data.getUnlockNum());
        }
        return valid;
    }

    /**
     * Writes through the inherited `replace2`, unlike the other DAOs' keyed `saveOrUpdate`.
     */
    public void updateData(AuthUnlockData data) {
        super.replace2(data);
    }

    /**
     * Uses `toCommonValues`, so `uid`, `userName` and numeric timestamps are stored, which matches
     * `readCommonFields` in `readData`.
     */
    public ContentValues toValues(AuthUnlockData authUnlockData) {
        ContentValues values = toCommonValues(authUnlockData);
        values.put("authorizedUnlockId", authUnlockData.getAuthorizedUnlockId());
        values.put("deviceId", authUnlockData.getDeviceId());
        values.put("authorizedId", authUnlockData.getAuthorizedId());
        values.put("phone", authUnlockData.getPhone());
        values.put("time", authUnlockData.getTime());
        values.put("number", authUnlockData.getNumber());
        values.put("startTime", authUnlockData.getStartTime());
        values.put("unlockNum", authUnlockData.getUnlockNum());
        values.put("authorizeStatus", authUnlockData.getAuthorizeStatus());
        values.put("isSmsResend", authUnlockData.getIsSmsResend());
        values.put("authorizer", authUnlockData.getAuthorizer());
        return values;
    }

    /**
     * The cursor must already be on a row; `startTime` is read with `getInt` although it is
     * written from the bean's value.
     */
    public AuthUnlockData readData(Cursor cursor) {
        AuthUnlockData authUnlockData = new AuthUnlockData();
        readCommonFields(cursor, authUnlockData);
        int columnIndex;
        String value;
        int i;
        columnIndex = cursor.getColumnIndex("authorizedUnlockId");
        value = cursor.getString(columnIndex);
        authUnlockData.setAuthorizedUnlockId(value);
        columnIndex = cursor.getColumnIndex("authorizedId");
        i = cursor.getInt(columnIndex);
        authUnlockData.setAuthorizedId(i);
        columnIndex = cursor.getColumnIndex("authorizeStatus");
        i = cursor.getInt(columnIndex);
        authUnlockData.setAuthorizeStatus(i);
        columnIndex = cursor.getColumnIndex("deviceId");
        value = cursor.getString(columnIndex);
        authUnlockData.setDeviceId(value);
        columnIndex = cursor.getColumnIndex("number");
        i = cursor.getInt(columnIndex);
        authUnlockData.setNumber(i);
        columnIndex = cursor.getColumnIndex("time");
        i = cursor.getInt(columnIndex);
        authUnlockData.setTime(i);
        columnIndex = cursor.getColumnIndex("unlockNum");
        i = cursor.getInt(columnIndex);
        authUnlockData.setUnlockNum(i);
        columnIndex = cursor.getColumnIndex("startTime");
        i = cursor.getInt(columnIndex);
        authUnlockData.setStartTime(i);
        columnIndex = cursor.getColumnIndex("phone");
        value = cursor.getString(columnIndex);
        authUnlockData.setPhone(value);
        columnIndex = cursor.getColumnIndex("isSmsResend");
        i = cursor.getInt(columnIndex);
        authUnlockData.setIsSmsResend(i);
        columnIndex = cursor.getColumnIndex("authorizer");
        value = cursor.getString(columnIndex);
        authUnlockData.setAuthorizer(value);
        return authUnlockData;
    }

    /**
     * Only delegates to `deleteByDevice`, so it removes rows rather than setting a flag.
     */
    public void setEnabled(String devId, boolean checkType) {
        deleteByDevice(devId, checkType);
    }
}
