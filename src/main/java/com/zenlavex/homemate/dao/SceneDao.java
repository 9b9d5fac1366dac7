/*
 * Maintains the roomcommonscene table, which links a user's scenes to a room with a display order.
 * Scenes for a room are read by joining that table with the scene table. Order writes run on the
 * shared database field inside VicenterDatabaseHelper.transactionLock and a transaction, and
 * updateSequence takes the same lock again from inside those sections. Deletes remove link rows
 * for the current user, read from UserPrefs, rather than scene rows. sceneFromCursor turns joined
 * rows into Scene objects and trims two fixed name prefixes.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class SceneDao extends BaseDao {
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return sceneFromCursor(cursor);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        Scene scene = (Scene) baseBo;
        saveScene(scene);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        Scene scene = (Scene) baseBo;
        return sceneToValues(scene);
    }

    public SceneDao() {
        // Link rows are keyed by the combination of userId, roomId and sceneNo used in every where
        // clause below.
        tableName = "roomcommonscene";
    }

    public void saveScene(Scene scene) {
    }

    /**
     * Returns an empty list, never null, when either id is empty. Rows come in ascending
     * sceneSequence, and rows with equal sequence are ordered newest createTime first; both
     * columns are taken from the link table.
     */
    public List<Scene> findByRoom(String userId, String roomId) {
        List<Scene> sceneList = new ArrayList<Scene>();
        if (StringUtil2.isEmpty(userId) || StringUtil2.isEmpty(roomId)) {
            return sceneList;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ");
        sql.append("scene");
        // The inner join drops link rows whose sceneNo has no row in scene. Each result row
        // carries columns from both tables for sceneFromCursor.
        sql.append(" inner join roomcommonscene on ");
        sql.append("scene").append(".");
        sql.append("sceneNo");
        sql.append(" = roomcommonscene.");
        sql.append("sceneNo");
        sql.append(" where roomcommonscene.");
        sql.append("userId" + " = ? and ");
        sql.append("roomcommonscene.").append("roomId" + " = ? order by " + tableName + ".");
        sql.append("sceneSequence" + " ASC, " + tableName + ".");
        sql.append("createTime" + " DESC");
        AppLogger.getDevLoggerJ().info(sql.toString());
        sceneList.addAll(super.queryListBySql(sql.toString(), new String[]{userId, roomId}));
        return sceneList;
    }

    /**
     * 如果存在就返回true
     */
    public boolean hasScene(String sceneNo) {
        boolean hasScene = false;
        // Counts rows for this sceneNo across all users and rooms. The method returns false when
        // the count is zero, when no row comes back, or when the query throws.
        String sql = String.format("SELECT count(*) FROM %s WHERE %s = ?", tableName, "sceneNo");
        Cursor cursor = null;
        String[] whereArgs = new String[]{sceneNo};
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                cursor = getDatabase().rawQuery(sql, whereArgs);
                if (moveToFirst(cursor)) {
                    if (cursor.getInt(0) > 0) {
                        //存在
                        hasScene = true;
                    } else {
                        hasScene = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return hasScene;
    }

    /**
     * Writes each scene's list position as its sequence for this user and room. It inserts a link
     * row when none exists and otherwise updates only the sequence.
     */
    public void saveSequence(List<Scene> scenes, String userId, String roomId) {
        if (CollectionUtil.isEmpty(scenes)) {
            return;
        }
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                database.beginTransaction();

                final int size = scenes.size();
                int delFlag;
                for (int i = 0; i < size; i++) {
                    Scene scene = scenes.get(i);
                    delFlag = scene.getDelFlag();
                    String sceneNo = scene.getSceneNo();
                    String sql = "select * from " + tableName +
                            " where userId = ? and " +
                            "roomId" + " = ? and " +
                            "sceneNo" + " = ?";

                    Cursor cursor = database.rawQuery(sql, new String[]{userId, roomId, sceneNo});
                    boolean exists = cursor.moveToFirst();

                    // Deleted scenes still use up their index: for [A, B with delFlag 1, C], A
                    // gets sequence 0, B is skipped and C gets 2.
                    if (delFlag != 1) {
                        scene.setSceneSequence(i);
                        if (!exists) {
                            // New rows take the room and user passed in, which also overwrites
                            // those fields on the Scene object itself.
                            scene.setRoomId(roomId);
                            scene.setUserId(userId);
                            database.insert(tableName, null, sceneToValues(scene));
                        } else {
                            updateSequence(database, scene, userId, roomId);
                        }
                    }
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
                // Reached only if no exception escaped the loop; otherwise endTransaction rolls
                // back every insert and update made by this call.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateSequences(List<Scene> scenes, String userId, String roomId) {
        if (scenes == null || scenes.isEmpty()) {
            return;
        }
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                // endTransaction in finally rolls back when setTransactionSuccessful was not
                // reached, so the transaction is always closed on this connection.
                database.beginTransaction();
                // updateSequence catches its own exceptions, so a failed update never reaches the
                // outer catch and the transaction still commits the other updates.
                for (Scene scene : scenes) {
                    updateSequence(database, scene, userId, roomId);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * @param database 请保证是在{@link VicenterDatabaseHelper#transactionLock}中使用
     */
    private void updateSequence(SQLiteDatabase database, Scene scene, String userId, String roomId) {
        AppLogger.getCommLogger().debug("sceneName:" + scene.getSceneName() + ",sequence:" + scene.getSceneSequence());
        // Java monitors are reentrant, so taking transactionLock again while a caller already
        // holds it does not block.
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                final String[] whereArgs = {userId, roomId, scene.getSceneNo()};
                ContentValues values = new ContentValues();
                values.put("sceneSequence", scene.getSceneSequence());
                // Only sceneSequence changes, on the link row for this user, room and sceneNo. The
                // result is logged, not returned.
                boolean success = database.update(tableName, values,
                        "userId" + "  = ? and " + "roomId" + " = ? and "
                                + "sceneNo" + " = ?",
                        whereArgs) > -1;
                AppLogger.getCommLogger().info("update RoomCommonSceneSequence " + success);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 实际是删除scene的roomId
     */
    public void deleteScenes(List<Scene> scenes, String roomId) {
        if (CollectionUtil.isEmpty(scenes)) {
            return;
        }
        // The user comes from UserPrefs, so only the current user's link rows for this room are
        // removed, and the scenes' links to other rooms remain.
        final String userId = UserPrefs.getCurrentUserId(mContext);
        final String sql = "delete from " + tableName + " where " + "roomId" + " = ? and " +
                "sceneNo" + " = ? and userId =?";
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                closeDb();
                String sceneNo;
                final int size = scenes.size();
                // Runs one delete per scene, outside a transaction. Only SQLException is caught,
                // so a failure stops the loop with the earlier deletes already applied.
                for (int i = 0; i < size; i++) {
                    sceneNo = scenes.get(i).getSceneNo();
                    database.execSQL(sql, new String[]{roomId, sceneNo, userId});
                    AppLogger.getCommLogger().info("delete " + tableName + " sceneNo=" + sceneNo);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                closeDbForced();
            }
        }
    }

    /**
     * 删除当前用户该场景的记录。
     */
    public void deleteBySceneNo(String sceneNo) {
        if (StringUtil2.isEmpty(sceneNo))
            return;
        // The clause has no roomId, so the scene is unlinked from every room of the current user.
        String userId = UserPrefs.getCurrentUserId(mContext);
        String whereClause = String.format(" %s = ? and %s = ? ", "sceneNo",
                "userId");
        deleteWhere(whereClause, new String[]{sceneNo, userId});
    }

    public ContentValues sceneToValues(Scene scene) {
        // Only the four link columns are added to the common values.
        ContentValues values = toCommonValues(scene);
        values.put("userId", scene.getUserId());
        values.put("roomId", scene.getRoomId());
        values.put("sceneNo", scene.getSceneNo());
        values.put("sceneSequence", scene.getSceneSequence());
        return values;
    }

    public Scene sceneFromCursor(Cursor cursor) {
        Scene scene = new Scene();
        // Only the timestamp fields are read here, not the full common set.
        readTimestampFields(cursor, scene);

        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String sceneNo = cursor.getString(cursor.getColumnIndex("sceneNo"));
        String sceneName = cursor.getString(cursor.getColumnIndex("sceneName"));
        String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
        int onOffFlag = cursor.getInt(cursor.getColumnIndex("onOffFlag"));
        int sceneId = cursor.getInt(cursor.getColumnIndex("sceneId"));
        int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
        int pic = cursor.getInt(cursor.getColumnIndex("pic"));
        int sceneSequence = cursor.getInt(cursor.getColumnIndex("sceneSequence"));

        String sceneName2 = sceneName;
        // For on/off scenes (onOffFlag 0 or 1) whose name starts with either fixed four-character
        // prefix, the name is cut to that prefix and anything after it is dropped. All other names
        // pass through unchanged.
        if ((onOffFlag == 1 || onOffFlag == 0) && (sceneName.indexOf("灯光全开") == 0 || sceneName.indexOf("灯光全关") == 0)) {
            sceneName2 = sceneName.substring(0, 4);
        }

        scene.setUid(uid);
        scene.setSceneNo(sceneNo);
        scene.setSceneName(sceneName2);
        scene.setRoomId(roomId);
        scene.setOnOffFlag(onOffFlag);
        scene.setSceneId(sceneId);
        scene.setGroupId(groupId);
        scene.setPic(pic);
        scene.setSceneSequence(sceneSequence);
        return scene;
    }
}
