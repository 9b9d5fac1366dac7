package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.SecurityWarning;

/**
 * Keeps security warning settings in the securityWarning table, one row per secWarningId linking a
 * family, a user and a securityId to a warning type. The three lookups return only rows with
 * delFlag 0. saveEntity saves or updates by secWarningId, while toContentValues and fromCursor
 * convert between rows and SecurityWarning objects.
 */
public class SecurityWarningDao extends BaseDao {

    public SecurityWarningDao() {
        tableName = "securityWarning";
    }

    public SecurityWarning getBySecWarningId(String secWarningId) {
        SecurityWarning securityWarning;
        StringBuilder where = new StringBuilder();
        where.append(String.format("%s=? and %s=? ", "secWarningId",
                "delFlag")); //condition
        String selection = where.toString();
        String[] selectionArgs = new String[]{secWarningId, "0"};
        securityWarning = (SecurityWarning) super.queryOne(selection, selectionArgs);
        return securityWarning;
    }

    /**
     * The match uses user and securityId but not family, so a row under any family can be
     * returned.
     */
    public SecurityWarning getByUserAndSecurity(String userId, String securityId) {
        SecurityWarning securityWarning;
        StringBuilder where = new StringBuilder();
        where.append(String.format("%s=? and %s=? and %s=? ", "userId",
                "securityId", "delFlag")); //condition
        String selection = where.toString();
        String[] selectionArgs = new String[]{userId,
                securityId, "0"};
        securityWarning = (SecurityWarning) super.queryOne(selection, selectionArgs);
        return securityWarning;
    }

    /**
     * The match uses family and securityId but not user.
     */
    public SecurityWarning getByFamilyAndSecurity(String familyId, String securityId) {
        SecurityWarning securityWarning;
        StringBuilder where = new StringBuilder();
        where.append(String.format("%s=? and %s=? and %s=? ", "familyId",
                "securityId", "delFlag")); //condition
        String selection = where.toString();
        String[] selectionArgs = new String[]{familyId,
                securityId, "0"};
        securityWarning = (SecurityWarning) super.queryOne(selection, selectionArgs);
        return securityWarning;
    }

    @Override
    public void saveEntity(BaseBo boList) {
        // Any other BaseBo type is ignored without notice, and nothing is written.
        if (boList instanceof SecurityWarning) {
            SecurityWarning warning = (SecurityWarning) boList;
            String where = String.format("%s=? ", "secWarningId");//condition
            String[] selectionArgs = new String[]{warning.getSecWarningId()};
            super.saveOrUpdate(warning, where, selectionArgs);
        }
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        // The common columns are written for any BaseBo; the warning columns are added only for a
        // SecurityWarning, with the warningType field stored in the column warning_type.
        ContentValues values = toCommonValues(bo);
        if (bo instanceof SecurityWarning) {
            SecurityWarning warning = (SecurityWarning) bo;
            values.put("secWarningId", warning.getSecWarningId());
            values.put("familyId", warning.getFamilyId());
            values.put("userId", warning.getUserId());
            values.put("securityId", warning.getSecurityId());
            values.put("warning_type", warning.getWarningType());
        }
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        // Only the five warning columns are read; common fields such as delFlag are not restored
        // from the row.
        SecurityWarning warning = new SecurityWarning();
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String secWarningId = cursor.getString(cursor.getColumnIndex("secWarningId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String securityId = cursor.getString(cursor.getColumnIndex("securityId"));
        int warningType = cursor.getInt(cursor.getColumnIndex("warning_type"));
        warning.setFamilyId(familyId);
        warning.setSecWarningId(secWarningId);
        warning.setUserId(userId);
        warning.setSecurityId(securityId);
        warning.setWarningType(warningType);
        return warning;
    }
}
