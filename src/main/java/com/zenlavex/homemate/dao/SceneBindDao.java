/*
 * Keeps the sceneBind table in step with SceneBind objects, mapping them to rows through
 * bindToValues and back through cursorToBind; the inherited hooks delegate to these. The list
 * writers hold VicenterDatabaseHelper.transactionLock and wrap the whole list in one transaction,
 * which is marked successful only after the loop finishes without an exception escaping. The
 * upsert and sync methods match rows on the pair uid and sceneBindId. A delFlag of 1 marks a
 * removed bind: syncSceneBinds turns it into a physical delete, while deleteBySceneBindIds and
 * deleteBySceneBindId set it and keep the row. Reads by scene number return only rows with delFlag
 * 0, ordered by delayTime.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.SqlUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class SceneBindDao extends BaseDao {

    /**
     * Name of the key column, spliced into the SQL text of the upsert, sync and soft-delete
     * statements.
     */
    private String idColumn = "sceneBindId";

    @Override
    public BaseBo fromCursor(Cursor c) {
        return cursorToBind(c);
    }

    @Override
    public void saveEntity(BaseBo entity) {
        saveBind((SceneBind) entity);
    }

    @Override
    public ContentValues toContentValues(BaseBo entity) {
        return bindToValues((SceneBind) entity);
    }

    /**
     * Public, unlike RoomDao's constructor, so callers create their own instances; each one points
     * the inherited helpers at the sceneBind table.
     */
    public SceneBindDao() {
        tableName = "sceneBind";
    }

    public SceneBind getSceneBindById(String sceneBindId) {
        return (SceneBind) queryOne(SqlUtil.buildWhereClause("sceneBindId"), new String[]{sceneBindId});
    }

    /**
     * Upserts each bind, updating the row that has the same uid and sceneBindId or inserting a new
     * one. The delFlag is copied as it comes, so nothing is deleted here. If any step throws, the
     * transaction is never marked successful and endTransaction rolls back the whole list.
     */
    public void updateSceneBinds(List<SceneBind> binds) {
        if (binds != null && !binds.isEmpty()) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    getDatabase().beginTransaction();
                    int size = binds.size();
                    for (int i = 0; i < size; i++) {
                        SceneBind bind = binds.get(i);
                        String uid = bind.getUid();
                        String id = bind.getSceneBindId();
                        Cursor cursor = getDatabase().rawQuery("select * from sceneBind where uid = ? and "
                                + idColumn + " = ? ", new String[]{uid, "" + id});
                        if (cursor.moveToFirst()) {
                            String[] args = new String[]{uid, "" + id};
                            getDatabase().update("sceneBind", bindToValues(bind), "uid=?" +
                                    " and " + idColumn + "=?", args);
                        } else {
                            getDatabase().insert("sceneBind", null, bindToValues(bind));
                        }
                        VicenterDatabaseHelper.closeCursor(cursor);
                    }
                    getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    getDatabase().endTransaction();
                }
            }
        }
    }

    public long syncSceneBinds(List<SceneBind> binds) {
        // Returns the largest updateTime in the list, or 0 for a null or empty list. 0 is also
        // returned when the transaction was rolled back.
        long maxUpdateTime = 0;
        if (binds != null && !binds.isEmpty()) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    getDatabase().beginTransaction();
                    int size = binds.size();
                    for (int i = 0; i < size; i++) {
                        SceneBind bind = binds.get(i);
                        // The maximum includes binds marked deleted, and it is taken before each
                        // row is written. For update times 100, 250 and 180, the method returns
                        // 250 if the transaction commits.
                        maxUpdateTime = Math.max(maxUpdateTime, bind.getUpdateTime());
                        int delFlag = bind.getDelFlag();
                        //根据sceneBind的id跟uid来查询场景绑定。
                        Cursor cursor = getDatabase().rawQuery("select * from sceneBind where uid = ?" +
                                        " and " + idColumn + " = ?",
                                new String[]{bind.getUid(), "" + bind.getSceneBindId()});
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = {bind.getUid(), "" + bind.getSceneBindId()};
                            // An existing row marked deleted is removed physically; any other
                            // delFlag updates the row in place.
                            if (delFlag == 1) {
                                getDatabase().execSQL("delete from " + tableName + " where uid = ?" +
                                        " and " + idColumn + " = ?", whereArgs);
                            } else {
                                getDatabase().update("sceneBind", bindToValues(bind), "uid=?"
                                        + " and " + idColumn + "=?", whereArgs);
                            }
                        } else {
                            // A deletion for a bind that is not stored leaves nothing behind, so
                            // such entries are simply skipped.
                            if (delFlag != 1) {
                                getDatabase().insert("sceneBind", null, bindToValues(bind));
                            }
                        }
                        VicenterDatabaseHelper.closeCursor(cursor);
                    }
                    getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    maxUpdateTime = 0;
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    getDatabase().endTransaction();
                }
            }
        }
        return maxUpdateTime;
    }

    /**
     * Returns an empty list when there are no rows. If the read fails, the error is logged and the
     * binds read before the failure are still returned.
     */
    public List<SceneBind> getSceneBindsBySceneNo(String sceneNo) {
        List<SceneBind> binds = new ArrayList<>();
        synchronized (VicenterDatabaseHelper.transactionLock) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery("select * from sceneBind where sceneNo = ? and delFlag = 0 order by delayTime",
                        new String[]{sceneNo}
                );
                while (cursor.moveToNext()) {
                    binds.add(cursorToBind(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                VicenterDatabaseHelper.closeCursor(cursor);
            }
        }
        return binds;
    }

    /**
     * Deletes rows physically by sceneBindId alone, ignoring uid. A failure on one id is logged
     * and the loop continues, so the transaction still commits the other deletions.
     */
    public void deleteByIds(List<String> ids) {
        if (ids != null && !ids.isEmpty()) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    getDatabase().beginTransaction();
                    int size = ids.size();
                    for (int i = 0; i < size; i++) {
                        String id = ids.get(i);
                        try {
                            getDatabase().delete(tableName, "sceneBindId = ?",
                                    new String[]{id});
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().logException(e);
                        }
                    }
                    getDatabase().setTransactionSuccessful();
                } catch (SQLException e){
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    getDatabase().endTransaction();
                }
            }
        }
    }

    /**
     * @param ids 即sceneBindId
     */
    public void deleteBySceneBindIds(List<String> ids) {
        if (ids != null && !ids.isEmpty()) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    getDatabase().beginTransaction();
                    int size = ids.size();
                    for (int i = 0; i < size; i++) {
                        String id = ids.get(i);
                        ContentValues values = new ContentValues();
                        values.put("delFlag", 1);
                        String args = "" + id;
                        try {
                            getDatabase().update("sceneBind", values, idColumn + "=?", new String[]{args});
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().logException(e);
                        }
                    }
                    getDatabase().setTransactionSuccessful();
                } catch (SQLException e){
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    getDatabase().endTransaction();
                }
            }
        }
    }

    /**
     * 根据场景号删除所有的场景绑定。
     *
     * @param sceneNo
     */
    public void deleteSceneBindsBySceneNo(String sceneNo) {
        // An empty sceneNo does nothing; otherwise every row with that scene number goes through
        // the inherited deleteWhere.
        if (!StringUtil2.isEmpty(sceneNo)) {
            String where = String.format("%s = ?", "sceneNo");
            String[] whereArgs = {sceneNo};
            super.deleteWhere(where, whereArgs);
        }
    }

    /**
     * @param sceneBindId    即sceneBindId
     */
    public void deleteBySceneBindId(String sceneBindId) {
        // A single soft delete with no transaction. The lock only keeps this update from
        // interleaving with the list writers, and an error is logged rather than thrown.
        if (!StringUtil2.isEmpty(sceneBindId)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                ContentValues values = new ContentValues();
                values.put("delFlag", 1);
                String args = "" + sceneBindId;
                try {
                    getDatabase().update("sceneBind", values, idColumn + "=?", new String[]{args});
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    public void saveBind(SceneBind bind) {
        super.replace2(bind);
    }


    public ContentValues bindToValues(SceneBind bind) {
        // These column names must match the ones cursorToBind reads, or a saved field will not
        // come back.
        ContentValues values = super.toCommonValues(bind);
        values.put("sceneBindId", bind.getSceneBindId());
        values.put("sceneNo", bind.getSceneNo());
        values.put("deviceId", bind.getDeviceId());
        values.put("actionName", bind.getActionName());
        values.put("command", bind.getCommand());
        values.put("value1", bind.getValue1());
        values.put("value2", bind.getValue2());
        values.put("value3", bind.getValue3());
        values.put("value4", bind.getValue4());
        values.put("freq", bind.getFreq());
        values.put("pluseNum", bind.getPluseNum());
        values.put("pluseData", bind.getPluseData());
        values.put("delayTime", bind.getDelayTime());
        return values;
    }

    public SceneBind cursorToBind(Cursor cursor) {
        SceneBind bind = new SceneBind();
        readCommonFields(cursor, bind);
        String sceneBindId = cursor.getString(cursor.getColumnIndex("sceneBindId"));
        String sceneNo = cursor.getString(cursor.getColumnIndex("sceneNo"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String actionName = cursor.getString(cursor.getColumnIndex("actionName"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
        int delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        long createTime = cursor.getLong(
                cursor.getColumnIndex("createTime"));
        long updateTime = cursor.getLong(
                cursor.getColumnIndex("updateTime"));
        bind.setSceneBindId(sceneBindId);
        bind.setSceneNo(sceneNo);
        bind.setDeviceId(deviceId);
        bind.setActionName(actionName);
        // The action name also fills name, so both getters return the same text.
        bind.setName(actionName);
        bind.setCommand(command);
        bind.setValue1(value1);
        bind.setValue2(value2);
        bind.setValue3(value3);
        bind.setValue4(value4);
        bind.setFreq(freq);
        bind.setPluseNum(pluseNum);
        bind.setPluseData(pluseData);
        bind.setDelayTime(delayTime);
        bind.setDelFlag(delFlag);
        bind.setCreateTime(createTime);
        bind.setUpdateTime(updateTime);
        return bind;
    }

    /**
     * Both methods below forward unchanged to the methods above.
     */
    public List<SceneBind> findBySceneNo(String sceneNo) {
        return getSceneBindsBySceneNo(sceneNo);
    }

    public void deleteSceneBindsByIds(List<String> ids) {
        deleteByIds(ids);
    }
}
