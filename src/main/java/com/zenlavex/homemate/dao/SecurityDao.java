/*
 * Keeps a family's arm and disarm records in the security table, one row per securityId, with two
 * kinds of record told apart by secType 0 and 1. A single shared instance comes from getInstance.
 * saveSecurities is the batch path: a pair of records replaces every row of the family, while a
 * single record is saved and may then set isArm to 1 on the family's other kind through
 * updateArmed. Lookups run by family plus type, id or arm state, and rows map back through
 * toSecurity.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Security;

import java.util.ArrayList;
import java.util.List;

/**
 * 安防布防撤防。
 */
public class SecurityDao extends BaseDao {

    private static final String tag = SecurityDao.class.getSimpleName();

    private static SecurityDao instance;

    /**
     * The instance is created lazily, with a second null check inside the lock so concurrent first
     * calls build one object; the constructor is private, so this is the only way in.
     */
    public static SecurityDao getInstance() {
        if (instance == null) {
            synchronized ("lock") {
                if (instance == null) {
                    instance = new SecurityDao();
                }
            }
        }
        return instance;
    }

    private SecurityDao() {
        tableName = "security";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toSecurity(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        updateSecurity((Security) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((Security) bo);
    }

    public long saveSecurities(List<Security> securities) {
        // With exactly two records, every row of the first record's familyId is deleted before
        // saving, so the pair replaces whatever the family held. Lists of any other size are saved
        // without that delete.
        if (securities != null && securities.size() == 2) {
            //删除之前该家庭的所有安防设备，并且对两种安防设备进行保存。
            String selection = String.format("%s=?", "familyId");
            String[] selectionArgs = new String[]{securities.get(0).getFamilyId()};
            super.deleteWhere(selection, selectionArgs);
        }
        // The value returned is whatever the base saveAll reports for the list.
        long updateTime = super.saveAll(securities);
        if (securities != null && securities.size() == 1) {
            //只有一条安防数据时，将另一种类型的安防数据的isArm设为1
            Security security = securities.get(0);
            int secType = security.getSecType();
            int isArmed = security.getIsArm();
            // Worked cases: a saved secType 1 record with isArm 0 or 2 sets isArm 1 on the
            // family's secType 0 row; a secType 0 record with isArm 0 sets isArm 1 on the secType
            // 1 row; any other combination changes nothing more.
            if (secType == 1 && (isArmed == 0 || isArmed == 2)) {
                updateArmed(security.getFamilyId(), 0);
            } else if (secType == 0 && isArmed == 0) {
                updateArmed(security.getFamilyId(), 1);
            }
        }
        return updateTime;
    }

    public long saveSecurity(Security security) {
        long updateTime = 0;
        if (security != null) {
            // updateTime is stamped with the local clock on the object passed in, before saving; a
            // null record saves nothing and returns 0.
            security.setUpdateTime(System.currentTimeMillis());
            List<Security> securities = new ArrayList<>();
            securities.add(security);
            updateTime = super.saveAll(securities);
        }
        return updateTime;
    }

    /**
     * The second argument is matched against the secType column; isArm is always written as 1, and
     * only rows with delFlag 0 are touched.
     */
    public void updateArmed(String familyId, int secType) {
        ContentValues values = new ContentValues();
        values.put("isArm", 1);
        StringBuilder where = new StringBuilder();
        where.append("familyId");
        where.append("=? and ");
        where.append("secType");
        where.append("=? and ");
        where.append("delFlag");
        where.append("=?");
        String whereClause = where.toString();
        String[] args = new String[]{familyId, "" + secType, "0"};
        super.update2(values, whereClause, args);
    }

    /**
     * No delFlag filter applies here, nor in the id and arm-state lookups below, so rows marked
     * deleted can be returned.
     */
    public Security getByFamilyAndType(String familyId, int secType) {
        StringBuilder where = new StringBuilder();
        where.append(String.format("%s=? and %s=?  ", "familyId", "secType"));
        String selection = where.toString();
        String[] selectionArgs = new String[]{familyId, "" + secType};
        Security security = (Security) super.queryOne(selection, selectionArgs);
        return security;
    }

    public List<String> getSecurityIds(String familyId) {
        List<String> list;
        String selection = String.format("%s= ? ", "familyId");//condition
        String[] selectionArgs = new String[]{familyId};
        String columnName = "securityId";
        // Returns the securityId of every row of the family, deleted ones included.
        list = super.queryColumn(columnName, selection, selectionArgs);
        return list;
    }

    public Security getBySecurityId(String familyId, String securityId) {
        String selection = String.format("%s=? and %s=? ", "familyId", //condition
                "securityId");
        String[] selectionArgs = new String[]{familyId, securityId};
        Security security = (Security) super.queryOne(selection, selectionArgs);
        return security;
    }

    public Security getByArmState(String familyId, int isArmed) {
        String selection = String.format("%s=? and %s=? ", "familyId", //condition
                "isArm");
        String[] selectionArgs = new String[]{familyId, "" + isArmed};
        Security security = (Security) super.queryOne(selection, selectionArgs);
        return security;
    }

    public void updateSecurity(Security security) {
        String selection = String.format("%s=?", "securityId");//condition
        String[] selectionArgs = new String[]{security.getSecurityId()};
        super.saveOrUpdate(security, selection, selectionArgs);//insert or update
    }

    /**
     * 将Security对象的属性值存放到ContentValues中。
     *
     * @param security 安防布防撤防对象。
     * @return
     */
    public ContentValues toContentValues(Security security) {
        ContentValues values = toCommonValues(security);
        values.put("uid", security.getUid());
        String familyId = security.getFamilyId();
        // An empty familyId is left out of the values, so an update keeps the stored familyId
        // instead of blanking it.
        if (!TextUtils.isEmpty(familyId)) {
            values.put("familyId", security.getFamilyId());
        }
        values.put("securityId", security.getSecurityId());
        values.put("name", security.getSecurityName());
        values.put("isArm", security.getIsArm());
        values.put("type", security.getType());
        values.put("secType", security.getSecType());
        values.put("isOccurred", security.getIsOccurred());
        // Put after toCommonValues, so this updateTime replaces any value already stored under
        // that key.
        values.put("updateTime", security.getUpdateTime());
        return values;
    }

    /**
     * 将Cursor对象的数据转换成Security对象。
     *
     * @param cursor 需要转换的对象。
     * @return 一个Security对象。
     */
    public Security toSecurity(Cursor cursor) {
        Security security = new Security();
        readCommonFields(cursor, security);
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String securityId = cursor.getString(cursor.getColumnIndex("securityId"));
        String securityName = cursor.getString(cursor.getColumnIndex("name"));
        int isArmed = cursor.getInt(cursor.getColumnIndex("isArm"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int secType = cursor.getInt(cursor.getColumnIndex("secType"));
        int isOccurred = cursor.getInt(cursor.getColumnIndex("isOccurred"));

        security.setUid(uid);
        security.setFamilyId(familyId);
        security.setSecurityId(securityId);
        security.setSecurityName(securityName);
        security.setIsArm(isArmed);
        security.setType(type);
        security.setSecType(secType);
        security.setIsOccurred(isOccurred);
        return security;
    }
}
