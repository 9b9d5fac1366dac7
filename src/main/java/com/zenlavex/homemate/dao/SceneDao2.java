/*
 * Stores a family's scenes in the "scene" table and turns rows back into Scene objects. Switch
 * scenes (onOffFlag 0 or 1) are handled apart from normal scenes (onOffFlag 2). Batch sync goes
 * through saveScenes, which runs inside VicenterDatabaseHelper.transactionLock and one
 * transaction, and calls getMaxSceneSequence to put new scenes at the end once a custom sort
 * exists. Reads go through queryScenes or queryScenesByFamily and the base queryList, which maps
 * rows back with toScene through fromCursor. sceneSequence is the shared order value: saveScenes
 * keeps a stored row's value, and queryScenes orders by it when asked to sort.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.prefs.DefaultSceneSortPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景DAO。
 */

public class SceneDao2 extends BaseDao {

    public SceneDao2() {
        tableName = "scene";
    }

    /**
     * These three overrides connect the base DAO to the Scene methods below; each casts the BaseBo
     * to Scene, so passing another type throws ClassCastException.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toScene(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        saveScene((Scene) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((Scene) bo);
    }

    /**
     * 排序排序 开关情景放前面
     *
     * @param list    需要排序的场景数据
     * @param isSwing 是否是摇一摇界面
     * @return
     */
    public List<Scene> sortByOnOffFlag(List<Scene> list, boolean isSwing) {
        // A null or empty list, or any list on the shake screen (isSwing true), is returned as the
        // same object without filtering or reordering.
        if (list == null || list.size() <= 0 || isSwing) {
            return list;
        } else {
            List<Scene> scenes_switch = new ArrayList<Scene>();
            List<Scene> scenes_others = new ArrayList<Scene>();
            // One pass splits the scenes into two lists, each in its original order, and drops
            // null entries; for example flags [2, 1, 2, 0] become [1, 0] and [2, 2], giving [1, 0,
            // 2, 2].
            for (Scene scene : list) {
                if (scene == null) {
                    continue;
                } else if (scene.getOnOffFlag() == 1 || scene.getOnOffFlag() == 0) {
                    scenes_switch.add(scene);//开关场景放前面
                } else {
                    scenes_others.add(scene);//其他场景放后面
                }
            }
            // A new list is returned in this branch, so the caller's list keeps its own order.
            list = new ArrayList<Scene>();
            if (scenes_switch.size() > 0) {//开关场景放前面
                list.addAll(scenes_switch);
            }
            if (scenes_others.size() > 0) {//其他场景放后面
                list.addAll(scenes_others);
            }
        }
        return list;
    }

    /**
     * 批量保存情景数据。
     *
     * @param scenes 需要保存的情景数据列表。
     * @return 情景最大的更新时间。
     */
    public long saveScenes(List<Scene> scenes) {
        // The return value is the largest updateTime among the input scenes, deleted ones
        // included, or 0 for a null or empty list or a batch that was rolled back.
        long updateTime = 0, tempTime;
        // The lock is the one the other DAO methods take, so a batch does not interleave with
        // their reads and writes; a null or empty list touches no table.
        if (scenes != null && !scenes.isEmpty()) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    database.beginTransaction();
                    for (int i = 0, size = scenes.size(); i < size; i++) {
                        Scene scene = scenes.get(i);
                        String sceneNo = scene.getSceneNo();
                        tempTime = scene.getUpdateTime();
                        updateTime = Math.max(updateTime, tempTime);
                        int delFlag = scene.getDelFlag();
                        Cursor cursor = null;
                        // Each scene's stored sceneSequence is looked up by familyId and sceneNo,
                        // and whether a row exists decides between update or delete on one side
                        // and insert on the other.
                        cursor = database.rawQuery("select sceneSequence from scene where familyId = ? and sceneNo = ?",
                                new String[]{scene.getFamilyId(), sceneNo});
                        if (cursor.moveToFirst()) {
                            // toContentValues writes sceneSequence, so the stored value is copied
                            // onto the incoming scene first; without this step an update would
                            // replace the locally kept order with whatever the incoming object
                            // carries.
                            scene.setSceneSequence(cursor.getInt(0));
                            String[] whereArgs = new String[]{scene.getFamilyId(), sceneNo};
                            // An existing row with delFlag 1 is removed outright rather than
                            // marked; otherwise every column from toContentValues is updated.
                            if (delFlag == 1) {
                                String sql = "delete from " + tableName + " where familyId = ? and sceneNo = ?";
                                database.execSQL(sql, whereArgs);
                            } else {
                                database.update(tableName, toContentValues(scene), "familyId=? and sceneNo=?", whereArgs);
                            }
                        } else {
                            if (delFlag != 1) {//当情景条目数据没有查询出到 delFlag!=1 则为新增情景数据。
                                // 删除开关情景时，只存储一个开关情景。
                                int onOffFlag = scene.getOnOffFlag();
                                // Before a new switch scene is inserted, any row of the same
                                // family with the same onOffFlag is deleted, so after the insert
                                // the family holds a single row with that flag value.
                                if (onOffFlag == 0 || onOffFlag == 1) {
                                    database.execSQL("delete from " + tableName + " where familyId = ? and onOffFlag = ?",
                                            new String[]{scene.getFamilyId(),
                                                    "" + onOffFlag});
                                }
                                // -1 is the sequence of a new scene while no custom sort is
                                // stored; queryScenes with sort true orders ascending, so such
                                // scenes come before sorted ones.
                                scene.setSceneSequence(-1);
                                if (DefaultSceneSortPrefs.getSortState()) {//已经排过序了，新添加的情景sceneSequence应该是最大值
                                    // getMaxSceneSequence takes transactionLock again, which Java
                                    // allows for the same thread, and reads inside the open
                                    // transaction, so it sees rows inserted earlier in this batch:
                                    // with a stored maximum of 5, two new scenes get 6 and 7.
                                    int maxSequence = getMaxSceneSequence(scene.getFamilyId());
                                    scene.setSceneSequence(maxSequence + 1);
                                    AppLogger.getDevLoggerK().debug("已经排过序，设置该情景sequence值为："
                                            + scene.getSceneNo() + "-->" + scene.getSceneSequence());
                                }
                                database.insert(tableName, null, toContentValues(scene));
                            } else if (AppUtils.isMixPadBuild()) {//mixpad build版本为delFlag=1时也要添加
                                // 删除开关情景时，只存储一个开关情景。
                                int onOffFlag = scene.getOnOffFlag();
                                // This branch runs only when isMixPadBuild() is true, for a scene
                                // with delFlag 1 and no stored row; it inserts the scene with the
                                // same switch-flag cleanup and sequence rules as a new scene,
                                // while other builds skip it.
                                if (onOffFlag == 0 || onOffFlag == 1) {
                                    database.execSQL("delete from " + tableName + " where familyId = ? and onOffFlag = ?",
                                            new String[]{scene.getFamilyId(),
                                                    "" + onOffFlag});
                                }
                                scene.setSceneSequence(-1);
                                if (DefaultSceneSortPrefs.getSortState()) {//已经排过序了，新添加的情景sceneSequence应该是最大值
                                    int maxSequence = getMaxSceneSequence(scene.getFamilyId());
                                    scene.setSceneSequence(maxSequence + 1);
                                    AppLogger.getDevLoggerK().debug("已经排过序，设置该情景sequence值为："
                                            + scene.getSceneNo() + "-->" + scene.getSceneSequence());
                                }
                                database.insert(tableName, null, toContentValues(scene));
                            }
                        }

                        // Each per-scene cursor is closed before the next scene is queried.
                        VicenterDatabaseHelper.closeCursor(cursor);
                    }
                    // An exception thrown before this line makes endTransaction roll back every
                    // change of the batch, including deletes already run for earlier scenes.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    updateTime = 0;
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    database.endTransaction();
                }
            }
        }
        return updateTime;
    }

    /**
     * 删除情景，保存传入的情景数据（含delFlag）。
     *
     * @param scenes 需要删除的情景列表。
     */
    public void deleteScenes(List<Scene> scenes) {
        if (scenes != null && !scenes.isEmpty()) {
            // Nothing is removed here, unlike in saveScenes: the scenes, each with its own
            // delFlag, are passed to the base saveAll.
            super.saveAll(scenes);
        }
    }

    /**
     * 查询家庭下的情景，isSwing为false时只查询普通情景。
     *
     * @param familyId
     * @return
     */
    public List<Scene> queryScenesByFamily(String familyId, boolean isSwing) {
        String sql;
        String[] whereArgs;
        // The ORDER BY clause rides inside the selection text given to queryList. With isSwing
        // true every flag is returned, switch scenes (0, 1) before normal ones (2), each group by
        // creation time; neither branch filters on delFlag.
        if(isSwing){//包含开关情景
            sql = String.format(" %s = ? order by %s ASC , %s ASC ", "familyId", "onOffFlag", "createTime");
            whereArgs = new String[]{familyId};
        }else{//只查询普通情景（onOffFlag = 2）
            // Only normal scenes are returned, with onOffFlag 2 written into the SQL as a literal
            // through %d.
            sql = String.format(" %s = ? and %s = %d order by %s ASC ", "familyId", "onOffFlag",
                    2, "createTime");
            whereArgs = new String[]{familyId};
        }

        return super.queryList(sql, whereArgs);
    }

    /**
     * 查询该家庭下未被删除的情景。
     *
     * @param familyId 需要查询的家庭的id。
     * @return 指定家庭下的情景列表。
     */
    public List<Scene> queryScenes(String familyId, boolean isSwing, boolean sort) {
        List<Scene> sceneList = new ArrayList<Scene>();
        String sql;
        String[] whereArgs;
        // A null or empty familyId runs no query and returns the empty list created above.
        if (!StringUtil2.isEmpty(familyId)) {
            if (!sort) {
                // Without sort, shake-screen results are ordered by onOffFlag descending, so
                // normal scenes (2) come first, then flag 1, then flag 0, each group by creation
                // time.
                if (isSwing) {//摇一摇，查询所有没有删除的情景
                    sql = String.format(" %s = ? and %s = ? order by %s DESC, %s ASC", "familyId",
                            "delFlag", "onOffFlag", "createTime");
                    whereArgs = new String[]{familyId, "0"};
                } else {//查询普通（onOffFlag = 2）的并且没有删除的情景
                    sql = String.format(" %s = ? and %s = ? and %s = ? order by %s ASC", "familyId",
                            "onOffFlag", "delFlag", "createTime");
                    whereArgs = new String[]{familyId, "2", "0"};
                }
            } else {
                // With sort, rows follow sceneSequence ascending, then newest creation time first;
                // a scene left at -1 by saveScenes sorts ahead of those at 0 or more. Both
                // branches keep only delFlag 0.
                if (isSwing) {//摇一摇，查询所有没有删除的情景
                    sql = String.format(" %s = ? and %s = ? order by %s ASC, %s DESC", "familyId",
                            "delFlag", "sceneSequence", "createTime");
                    whereArgs = new String[]{familyId, "0"};
                } else {//查询普通（onOffFlag = 2）的并且没有删除的情景
                    sql = String.format(" %s = ? and %s = ? and %s = ? order by %s ASC,%s DESC", "familyId",
                            "onOffFlag", "delFlag", "sceneSequence", "createTime");
                    whereArgs = new String[]{familyId, "2", "0"};
                }
            }

            sceneList = super.queryList(sql, whereArgs);// 查询当前情景
        }
        return sceneList;
    }

    public Scene getSceneByNo(String sceneNo) {
        // Matches sceneNo in any family, and only rows with delFlag 0.
        String sql = String.format(" %s = ? and %s = ? ", "sceneNo",
                "delFlag");
        String[] whereArgs = new String[]{sceneNo, "0"};
        return (Scene) super.queryOne(sql, whereArgs);
    }

    /**
     * 更新场景的基础信息，目前指更新名称和图片
     *
     * @param sceneNo
     * @param sceneName
     * @param picRes
     */
    public void updateScene(String sceneNo, String sceneName, int picRes) {
        // The update matches sceneNo in every family and leaves all other columns, updateTime
        // included, untouched; failures are logged and swallowed, so the caller gets no signal.
        synchronized (VicenterDatabaseHelper.transactionLock) {
            String[] whereArgs = new String[]{sceneNo};
            try {
                ContentValues cv = new ContentValues();
                cv.put("sceneName", sceneName);
                cv.put("pic", picRes);
                database.update("scene", cv, "sceneNo =? ", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 删除指定sceneNo的情景数据。
     *
     * @param sceneNo 情景的唯一标识。
     */
    public void deleteScene(String sceneNo) {
        // A null or empty sceneNo is ignored; otherwise every row with that sceneNo is removed
        // through the base deleteWhere, whatever its family or delFlag.
        if(!StringUtil2.isEmpty(sceneNo)) {
            AppLogger.getDevLoggerJ().info("delete scene where sceneNo = " + sceneNo);
            deleteWhere(String.format("%s=? ", "sceneNo"), new String[]{sceneNo});
        }
    }

    /**
     * 获取最大情景排序序号
     *
     * @param familyId
     * @return
     */
    public int getMaxSceneSequence(String familyId) {
        // The result stays 0 for an empty familyId, on error, and when the family has no rows,
        // since MAX over no rows is NULL and the SQLite cursor reads NULL as 0; the next scene
        // then gets 1. The maximum also counts rows at -1, so a family whose rows are all -1 gives
        // -1 and the next scene gets 0.
        int result = 0;
        if(!StringUtil2.isEmpty(familyId)) {
            String sql = String.format("select max(%s) as max from %s where %s = ? ", "sceneSequence",
                    tableName, "familyId");
            String[] args = new String[]{familyId};
            synchronized (VicenterDatabaseHelper.transactionLock) {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(sql, args);
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    public void saveScene(Scene scene) {
        // Single-scene save goes to the base replace2; saveEntity ends here as well.
        super.replace2(scene);
    }

    /**
     * 将Scene对象的属性值存放到ContentValues中。
     *
     * @param scene 需要存储的对象。
     * @return
     */
    public ContentValues toContentValues(Scene scene) {
        // Starts from the common columns of toCommonValues and adds the scene columns;
        // sceneSequence is included, so any update built from this also rewrites the order value.
        ContentValues values = toCommonValues(scene);
        values.put("familyId", scene.getFamilyId());
        values.put("userId", scene.getUserId());
        values.put("sceneNo", scene.getSceneNo());
        values.put("sceneName", scene.getSceneName());
        values.put("roomId", scene.getRoomId());
        values.put("onOffFlag", scene.getOnOffFlag());
        values.put("sceneId", scene.getSceneId());
        values.put("groupId", scene.getGroupId());
        values.put("pic", scene.getPic());
        values.put("sceneSequence", scene.getSceneSequence());
        return values;
    }

    /**
     * 将Cursor对象的数据转换成Scene对象。
     *
     * @param cursor 需要转换的对象。
     * @return 一个Scene对象。
     */
    public Scene toScene(Cursor cursor) {
        Scene scene = new Scene();
        readCommonFields(cursor, scene);
        scene.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        scene.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        scene.setSceneNo(cursor.getString(cursor.getColumnIndex("sceneNo")));
        scene.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
        int onOffFlag = cursor.getInt(cursor.getColumnIndex("onOffFlag"));
        scene.setOnOffFlag(onOffFlag);
        scene.setPic(cursor.getInt(cursor.getColumnIndex("pic")));
        scene.setSceneId(cursor.getInt(cursor.getColumnIndex("sceneId")));
        scene.setSceneSequence(cursor.getInt(cursor.getColumnIndex("sceneSequence")));
        scene.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
        String sceneName = cursor.getString(cursor.getColumnIndex("sceneName"));
        // Only switch scenes (onOffFlag 0 or 1) whose stored name begins with one of the two fixed
        // four-character prefixes are cut to those four characters, dropping any text after them;
        // all other names pass through unchanged.
        boolean isSystemOnOffScene = (onOffFlag == 0 || onOffFlag == 1) && (sceneName.indexOf("灯光全开") == 0 || sceneName.indexOf("灯光全关") == 0);
        scene.setSceneName(isSystemOnOffScene ? sceneName.substring(0, 4) : sceneName);
        return scene;
    }

    public long updateScenes(List<Scene> scenes) {
        // Same as saveScenes, including its return value.
        return saveScenes(scenes);
    }
}
