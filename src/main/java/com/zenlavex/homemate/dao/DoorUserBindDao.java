/*
 * Stores door-lock user bindings in the doorUserBind table, identified per lock by extAddr and
 * authorizedId. Queries on extAddr keep authorizedId within the 1–25 range built by
 * SqlUtil.between and order results by createTime. getByExtAddr also drops binds created before
 * the latest device with that extAddr, and getValidByExtAddr drops users that BleDoorUserSetter
 * rejects. getAllByExtAddr combines the table rows with binds built from authorization unlock data
 * through AuthUnlockDataDao. Writes go through save, which refuses non-positive authorizedIds
 * before calling replace2, and deletion only sets delFlag.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.ble.protocol.BleDoorUserSetter;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.SqlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DoorUserBindDao extends BaseDao {
    /**
     * Created eagerly and returned by getInstance; the constructor sets the table that every
     * inherited query uses.
     */
    private static DoorUserBindDao instance = new DoorUserBindDao();

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseBind(cursor);
    }

    @Override
    public void saveEntity(BaseBo entity) {
        // The cast throws ClassCastException for any other BaseBo type, and the write is subject
        // to save's authorizedId check.
        DoorUserBind bind = (DoorUserBind) entity;
        save(bind);
    }

    @Override
    public ContentValues toContentValues(BaseBo entity) {
        return bindToContentValues((DoorUserBind) entity);
    }

    public DoorUserBindDao() {
        tableName = "doorUserBind";
    }

    public static DoorUserBindDao getInstance() {
        return instance;
    }

    public List<DoorUserBind> getAllByExtAddr(String extAddr) {
        // Table binds come first in the result, followed by unlock-data binds; either part may be
        // empty, and the returned list is never null.
        List<DoorUserBind> binds = getInstance().getByExtAddr(extAddr);
        List<DoorUserBind> localBinds = getInstance().getLocalBinds(extAddr);
        List<DoorUserBind> list = new ArrayList<>();
        if (!CollectionUtil.isEmpty(binds)) {
            list.addAll(binds);
        }
        if (!CollectionUtil.isEmpty(localBinds)) {
            list.addAll(localBinds);
        }
        return list;
    }

    public List<DoorUserBind> getByExtAddr(String extAddr) {
        String whereClause = SqlUtil.buildWhereClause("extAddr");
        String inRange = SqlUtil.between("authorizedId", 1, 25);
        // The newest device with this extAddr sets the cutoff: only binds created after it are
        // kept, so entries left from an earlier device at the same address are skipped. With no
        // such device the cutoff is 0.
        Device device = DeviceDao.getInstance().getLatestDevice("extAddr", extAddr);
        long time = 0;
        if (device != null) {
            time = device.getCreateTime();
        }
        String timeRange = SqlUtil.greaterThan("createTime", time);
        String[] whereArgs = new String[]{extAddr};
        StringBuilder sb = new StringBuilder();
        sb.append(whereClause).append(" and ").append(inRange).append(" and ").append(timeRange);
        sb.append(" order by ").append("createTime").append(" asc ");
        List<DoorUserBind> binds = super.queryList(sb.toString(), whereArgs, new boolean[]{});
        return binds;
    }

    public List<DoorUserBind> getValidByExtAddr(String extAddr) {
        // Uses the same extAddr and authorizedId filter as getByExtAddr, without the device-time
        // cutoff.
        String whereClause = SqlUtil.buildWhereClause("extAddr");
        String inRange = SqlUtil.between("authorizedId", 1, 25);
        String[] whereArgs = new String[]{extAddr};
        StringBuilder sb = new StringBuilder();
        sb.append(whereClause).append(" and ").append(inRange);
        sb.append(" order by ").append("createTime").append(" asc ");
        List<DoorUserBind> binds = super.queryList(sb.toString(), whereArgs, new boolean[]{});
        if (!CollectionUtil.isEmpty(binds)) {
            // Removing through the iterator avoids ConcurrentModificationException; this edits the
            // list returned by queryList in place, so that list must be mutable.
            Iterator<DoorUserBind> iterator = binds.iterator();
            while (iterator.hasNext()) {
                DoorUserBind next = iterator.next();
                boolean isPwd = BleDoorUserSetter.isValidUser(next);
                if (!isPwd) {
                    AppLogger.getDevLoggerK().info("过滤无效用户:" + next);
                    iterator.remove();
                }
            }
        }
        return binds;
    }

    /**
     * 从授权开锁数据中获取
     */
    public List<DoorUserBind> getLocalBinds(String extAddr) {
        List<DoorUserBind> list = new ArrayList<>();
        // Returns an empty list when no device has this extAddr; otherwise AuthUnlockDataDao fills
        // the list for that device's deviceId.
        Device device = DeviceDao.getInstance().getLatestDevice("extAddr", extAddr);
        if (device != null) {
            AuthUnlockDataDao.getInstance().queryUnlockDataByDevice(list, device.getDeviceId());
        }
        return list;
    }

    public DoorUserBind getByExtAddrAndAuthorizedId(String extAddr, int authorizedId) {
        // Sorted by createTime, newest first, so the first element is the most recent bind for
        // this user slot; null when there is none.
        String whereClause = SqlUtil.buildWhereClause("extAddr", "authorizedId") + SqlUtil.orderByDesc("createTime");
        String[] whereArgs = new String[]{extAddr, authorizedId + ""};
        List<DoorUserBind> binds = super.queryList(whereClause, whereArgs, new boolean[]{});
        if (!CollectionUtil.isEmpty(binds)) {
            return binds.get(0);
        }
        return null;
    }

    public DoorUserBind getByExtAddrAuthorizedIdAfter(String extAddr, int authorizedId, long after) {
        // Picks the newest bind whose createTime is at or before after. Example: binds at 100 and
        // 300 with after = 200 return the bind at 100.
        String whereClause = SqlUtil.buildWhereClause("extAddr", "authorizedId") + " AND " + SqlUtil.lessOrEqual("createTime", after) + SqlUtil.orderByDesc("createTime");
        String[] whereArgs = new String[]{extAddr, authorizedId + ""};
        List<DoorUserBind> binds = super.queryList(whereClause, whereArgs, new boolean[]{});
        if (!CollectionUtil.isEmpty(binds)) {
            return binds.get(0);
        }
        return null;
    }

    public DoorUserBind getByBindId(String bindId) {
        String whereClause = SqlUtil.buildWhereClause("bindId");
        return (DoorUserBind) super.queryOne(whereClause, new String[]{bindId}, new boolean[]{});
    }

    public void save(DoorUserBind bind) {
        // A zero or negative authorizedId is logged and nothing is stored; all other binds go
        // through replace2.
        if (bind.getAuthorizedId() <= 0) {
            AppLogger.getDevLoggerK().error("门锁id小于0:" + bind);
            return;
        }
        AppLogger.getDevLoggerK().debug("DoorUserBind:" + bind);
        super.replace2(bind);
    }

    public ContentValues bindToContentValues(DoorUserBind bind) {
        // The column names here must match the ones parseBind reads back.
        ContentValues values = toCommonValues(bind);
        values.put("bindId", bind.getBindId());
        values.put("authorizedId", bind.getAuthorizedId());
        values.put("name", bind.getName());
        values.put("userId", bind.getUserId());
        values.put("fp1", bind.getFp1());
        values.put("fp2", bind.getFp2());
        values.put("fp3", bind.getFp3());
        values.put("fp4", bind.getFp4());
        values.put("pwd1", bind.getPwd1());
        values.put("pwd2", bind.getPwd2());
        values.put("extAddr", bind.getExtAddr());
        return values;
    }

    public DoorUserBind parseBind(Cursor cursor) {
        DoorUserBind bind = new DoorUserBind();
        // BaseDao reads the shared columns first, then the bind-specific columns are read by name.
        readCommonFields(cursor, bind);

        String extAddr = cursor.getString(cursor.getColumnIndex("extAddr"));
        int authorizedId = cursor.getInt(cursor.getColumnIndex("authorizedId"));
        String bindId = cursor.getString(cursor.getColumnIndex("bindId"));
        bind.setAuthorizedId(authorizedId);
        bind.setExtAddr(extAddr);
        bind.setBindId(bindId);
        bind.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        bind.setName(cursor.getString(cursor.getColumnIndex("name")));
        bind.setFp1(cursor.getString(cursor.getColumnIndex("fp1")));
        bind.setFp2(cursor.getString(cursor.getColumnIndex("fp2")));
        bind.setFp3(cursor.getString(cursor.getColumnIndex("fp3")));
        bind.setFp4(cursor.getString(cursor.getColumnIndex("fp4")));
        bind.setPwd1(cursor.getString(cursor.getColumnIndex("pwd1")));
        bind.setPwd2(cursor.getString(cursor.getColumnIndex("pwd2")));
        return bind;
    }

    public void markDeletedByAuthorizedId(String extAddr, int authorizedId) {
        // Soft delete: sets delFlag to 1 on every row for this lock and authorizedId, including
        // older duplicates.
        String[] bindArgs = {"1", extAddr, authorizedId + ""};
        String sql = String.format("UPDATE %s SET %s= ? where %s =? and %s =? ", tableName,
                "delFlag", "extAddr", "authorizedId");
        super.execSqlWithArgs(sql, bindArgs);
    }
}
