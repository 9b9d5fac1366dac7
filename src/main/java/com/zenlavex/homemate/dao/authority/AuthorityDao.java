/*
 * Stores and reads HomeMateAuthority rows in the homeMateAuthority table through the BaseDao
 * helpers, using the one instance that getInstance returns. Queries and deletes here touch only
 * rows whose authorityType is 1, and the family delete also requires authorityRange 0.
 * replaceFamilyAuthorities, replaceUserAuthorities and deleteByObjId each hold
 * VicenterDatabaseHelper.transactionLock and run their work between closeDb and closeDbForced.
 * toContentValues and toAuthority map the same five columns on top of the common fields, so a
 * column added to one must also be added to the other.
 */
package com.zenlavex.homemate.dao.authority;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;

import java.util.List;

public class AuthorityDao extends BaseDao {

    /**
     * The instance is created eagerly when the class loads, and the private constructor stops any
     * other instance from being made.
     */
    private static AuthorityDao instance = new AuthorityDao();

    public static AuthorityDao getInstance() {
        return instance;
    }

    private AuthorityDao() {
        tableName = "homeMateAuthority";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toAuthority(cursor);
    }

    @Override
    public void saveEntity(BaseBo entity) {
        // The cast throws ClassCastException for any other BaseBo subtype.
        HomeMateAuthority homeMateAuthority = (HomeMateAuthority) entity;
        insertAuthority(homeMateAuthority);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        HomeMateAuthority homeMateAuthority = (HomeMateAuthority) bo;
        // The local variable is declared as HomeMateAuthority, so Java picks the HomeMateAuthority
        // overload below and this method does not call itself.
        return toContentValues(homeMateAuthority);
    }

    public void insertAuthority(HomeMateAuthority homeMateAuthority) {
        ContentValues values = toContentValues(homeMateAuthority);
        getDatabase().insert(tableName, null, values);
    }

    public void replaceFamilyAuthorities(String familyId, List<HomeMateAuthority> homeMateAuthorities) {
        // Holding the shared lock keeps this delete-and-insert sequence from interleaving with
        // other code that locks the same object.
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                closeDb();
                deleteByFamily(familyId);
                // Every item in the list is inserted, whatever its own type or range. If an insert
                // throws, the remaining items are skipped and the exception is printed, not
                // rethrown.
                for (HomeMateAuthority homeMateAuthority : homeMateAuthorities) {
                    insertAuthority(homeMateAuthority);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDbForced();
            }
        }
    }

    /**
     * 保存当前用户的所有权限数据
     */
    public void replaceUserAuthorities(String uid, List<HomeMateAuthority> homeMateAuthorities) {
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                closeDb();
                // Removes only the user's authorityType 1 rows, so passing an empty list leaves
                // the user with none of them.
                deleteByUid(uid);
                for (HomeMateAuthority homeMateAuthority : homeMateAuthorities) {
                    insertAuthority(homeMateAuthority);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDbForced();
            }
        }
    }

    public List<HomeMateAuthority> queryByUid(String uid) {
        // Builds the clause "uid= ? and authorityType = 1" and binds the uid as an argument.
        return queryList(String.format("%s= ? and %s = %d", "uid", "authorityType", 1)
                , new String[]{uid}
                , false);
    }


    /**
     * 删除指定家庭对应家庭权限
     */
    public void deleteByFamily(String familyId) {
        deleteWhere(String.format("%s=? and %s=%d and %s = %d", "familyId",
                "authorityType", 1, "authorityRange", 0)
                , new String[]{familyId});
    }

    public void deleteByUid(String uid) {
        deleteWhere(String.format("%s=? and %s=%d", "uid",
                "authorityType", 1)
                , new String[]{uid});
    }

    public void deleteByObjId(String uid, String... deviceIds) {
        // A null or empty id list returns at once, without taking the lock.
        if (deviceIds != null && deviceIds.length > 0) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    closeDb();
                    for (String deviceId : deviceIds) {
                        // Runs one delete per id, and each delete matches uid, authorityType 1 and
                        // an objId equal to that id.
                        deleteWhere(String.format("%s=? and %s=%d and %s = ?",
                                "uid", "authorityType", 1, "objId")
                                , new String[]{uid, deviceId});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeDbForced();
                }
            }
        }
    }

    public ContentValues toContentValues(HomeMateAuthority homeMateAuthority) {
        // toCommonValues fills the shared columns first, and the five puts below must stay in step
        // with the reads in toAuthority.
        ContentValues values = toCommonValues(homeMateAuthority);
        values.put("familyId", homeMateAuthority.getFamilyId());
        values.put("objId", homeMateAuthority.getObjId());
        values.put("authorityType", homeMateAuthority.getAuthorityType());
        values.put("isAuthorized", homeMateAuthority.getIsAuthorized());
        values.put("authorityRange", homeMateAuthority.getAuthorityRange());
        return values;
    }

    public HomeMateAuthority toAuthority(Cursor cursor) {
        HomeMateAuthority homeMateAuthority = new HomeMateAuthority();
        readCommonFields(cursor, homeMateAuthority);
        homeMateAuthority.setFamilyId(getStringValue(cursor, "familyId"));
        homeMateAuthority.setObjId(getStringValue(cursor, "objId"));
        homeMateAuthority.setAuthorityType(getIntValue(cursor, "authorityType"));
        homeMateAuthority.setIsAuthorized(getIntValue(cursor, "isAuthorized"));
        homeMateAuthority.setAuthorityRange(getIntValue(cursor, "authorityRange"));
        return homeMateAuthority;
    }
}
