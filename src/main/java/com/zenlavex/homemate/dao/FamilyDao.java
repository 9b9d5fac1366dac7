/*
 * Caches the user's families in the family table, keyed by familyId. Single-family writes go from
 * saveEntity through update3 to saveOrUpdate, while replaceByUserId swaps a user's whole set by
 * deleting the old rows and then saving all the new ones. Each column update changes one field,
 * and updatePic also posts a HomeViewRefreshEvent on the default EventBus. Removal is split:
 * deleteById removes the family row, and deleteCascade clears dependent rows in other tables under
 * the database helper's transaction lock.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FamilyDao extends BaseDao {
    /**
     * Created once, eagerly, and returned by getInstance.
     */
    private static FamilyDao instance = new FamilyDao();

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseFamily(cursor);
    }

    @Override
    public void saveEntity(BaseBo entity) {
        // Any other BaseBo type throws ClassCastException; the save is matched on familyId.
        Family family = (Family) entity;
        update3(family);
    }

    @Override
    public ContentValues toContentValues(BaseBo entity) {
        return familyToValues((Family) entity);
    }

    private FamilyDao() {
        tableName = "family";
    }

    public static FamilyDao getInstance() {
        return instance;
    }


    /**
     * Replaces the user's {@link Family families} in cache database.
     *
     * @param userId
     * @param families
     */

    public long replaceByUserId(String userId, List<Family> families) {
        // Deleting first means families missing from the new list are removed, and an empty list
        // leaves the user with none. The return value is whatever saveAll reports.
        deleteByUserId(userId);
        return super.saveAll(families, new String[0]);
    }

    /**
     * Saves or updates the {@link Family} information to cache database.
     *
     * @param family
     */

    public void update3(Family family) {
        // Existing rows are matched on familyId alone.
        String selection = String.format("%s=?", "familyId");
        String[] selectionArgs = new String[]{family.getFamilyId()};
        super.saveOrUpdate(family, selection, selectionArgs);
    }

    public ContentValues familyToValues(Family family) {
        // Two property names differ from their columns: getUserid goes to userId and
        // getNickname_in_family goes to nicknameInFamily. parseFamily must read the same column
        // names.
        ContentValues values = toCommonValues(family);
        values.put("familyId", family.getFamilyId());
        values.put("pic", family.getPic());
        values.put("creator", family.getCreator());
        values.put("showIndex", family.getShowIndex());
        values.put("familyName", family.getFamilyName());
        values.put("email", family.getEmail());
        values.put("phone", family.getPhone());
        values.put("userId", family.getUserid());
        values.put("sequence", family.getSequence());
        values.put("isAdmin", family.getIsAdmin());
        values.put("nicknameInFamily", family.getNickname_in_family());
        values.put("userType", family.getUserType());
        return values;
    }

    public Family getById(String familyId) {
        // A null or empty id returns null without querying.
        if (TextUtils.isEmpty(familyId)) {
            return null;
        }
        String selection = String.format("%s=?", "familyId");
        String[] selectionArgs = new String[]{familyId};
        return (Family) super.queryOne(selection, selectionArgs, new boolean[]{});
    }

    public List<Family> getAll() {
        // An empty selection with null args passes no filter.
        String selection = "";
        return super.queryList(selection, null, new boolean[]{});
    }

    /**
     * Returns list of families.
     *
     * @param userId id of the user.
     * @return
     */

    public List<Family> getByUserId(String userId) {
        // A null or empty userId returns a new empty list; otherwise results are ordered by the
        // sequence column, ascending.
        if (TextUtils.isEmpty(userId)) {
            return new ArrayList<Family>();
        }
        String selection = String.format("%s=? order by %s asc", "userId", "sequence");
        String[] selectionArgs = new String[]{userId};
        return super.queryList(selection, selectionArgs, new boolean[]{});
    }


    /**
     * Updates family picture.
     *
     * @param pic
     * @param familyId
     */

    public void updatePic(String pic, String familyId) {
        String whereClause = String.format("%s= ?",
                "familyId");
        String[] whereArgs = new String[]{familyId};
        // Only pic changes. The event is posted after the update whether or not any row matched.
        ContentValues values = new ContentValues();
        values.put("pic", pic);
        super.update2(values, whereClause, whereArgs);
        // 发送各个家庭的图片发生变化的消息
        EventBus.getDefault().post(new HomeViewRefreshEvent(2));
    }

    //更新当前用户在家庭里面的用户身份
    public void updateUserType(String familyId, int userType) {
        String whereClause = String.format("%s= ?",
                "familyId");
        String[] whereArgs = new String[]{familyId};
        // Writes only userType for this family.
        ContentValues values = new ContentValues();
        values.put("userType", userType);
        super.update2(values, whereClause, whereArgs);
    }


    /**
     * Updates family name.
     *
     * @param familyName
     * @param familyId
     */

    public void updateFamilyName(String familyName, String familyId) {
        String whereClause = String.format("%s= ?",
                "familyId");
        String[] whereArgs = new String[]{familyId};
        ContentValues values = new ContentValues();
        values.put("familyName", familyName);
        super.update2(values, whereClause, whereArgs);
    }

    /**
     * Deletes family by id.
     *
     * @param familyId
     */

    public void deleteById(String familyId) {
        // Removes only the family row; dependent tables are cleared by deleteCascade.
        String selection = String.format("%s=?", "familyId");
        String[] selectionArgs = new String[]{familyId};
        deleteWhere(selection, selectionArgs);
    }

    /**
     * 级联删除
     */
    public void deleteCascade(String familyId) {
        String[] args = new String[]{familyId};
        // The helper's transactionLock serializes this with other code holding the lock. closeDb
        // runs first, and each statement gets the database through getDatabase. The statements run
        // in order, so an SQLException stops the rest and leaves later tables untouched, and
        // closeDbForced runs either way. The family row itself is not deleted here.
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                closeDb();
                String where1 = String.format("delete from %s where %s = ? ",
                        "scene", "familyId");
                getDatabase().execSQL(where1, args);
                String where2 = String.format("delete from %s where %s = ? ",
                        "linkage", "familyId");
                getDatabase().execSQL(where2, args);
                String where3 = String.format("delete from %s where %s = ? ",
                        "floor", "familyId");
                getDatabase().execSQL(where3, args);
                String where4 = String.format("delete from %s where %s = ? ",
                        "userGatewayBind", "familyId");
                getDatabase().execSQL(where4, args);
                String where5 = String.format("delete from %s where %s = ? ",
                        "security", "familyId");
                getDatabase().execSQL(where5, args);
            } catch (SQLException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                closeDbForced();
            }
        }
    }

    public Family parseFamily(Cursor cursor) {
        Family family = new Family();
        // BaseDao reads the shared columns first, then the family columns are read under the names
        // familyToValues writes.
        readCommonFields(cursor, family);
        family.setCreator(cursor.getString(cursor.getColumnIndex("creator")));
        family.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        family.setFamilyName(cursor.getString(cursor.getColumnIndex("familyName")));
        family.setPic(cursor.getString(cursor.getColumnIndex("pic")));
        family.setShowIndex(cursor.getInt(cursor.getColumnIndex("showIndex")));
        family.setIsAdmin(cursor.getInt(cursor.getColumnIndex("isAdmin")));
        family.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        family.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        family.setUserid(cursor.getString(cursor.getColumnIndex("userId")));
        family.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        family.setNickname_in_family(cursor.getString(cursor.getColumnIndex("nicknameInFamily")));
        family.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
        return family;
    }


    public void deleteByUserId(String userId) {
        // replaceByUserId calls this to clear the user's families before the new set is saved.
        String selection = String.format("%s=?", "userId");
        String[] selectionArgs = new String[]{userId};
        deleteWhere(selection, selectionArgs);
    }
}
