/*
 * Keeps user authority records in the `authority` table through one shared DAO. It converts
 * between `Authority` objects and rows with numeric common fields and registers those conversions
 * in the base class's hooks. Saves key on `authorityId`; a null authority is logged and ignored.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.authority.Authority;
import com.zenlavex.homemate.util.AppLogger;

/**
 * 授权
 */
public class AuthorityDao extends BaseDao {

    /**
     * Private constructor plus eager static instance: all callers share the one DAO bound to
     * `authority`.
     */
    private AuthorityDao() {
        tableName = "authority";
    }

    private static AuthorityDao instance = new AuthorityDao();

    public static AuthorityDao getInstance() {
        return instance;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readAuthority(cursor);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        updateAuthority((Authority) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toValues((Authority) baseBo);
    }

    /**
     * 更新授权数据
     */
    public void updateAuthority(Authority authority) {
        // `saveEntity` forwards straight here, so this guard also covers a null passed through the
        // generic save path; it logs and writes nothing.
        if (authority == null) {
            AppLogger.getDevLoggerM().error("AuthorityDao authority is null ~");
            return;
        }
        String selection = String.format("%s=? ", "authorityId");
        String[] selectionArgs = new String[]{authority.getAuthorityId()};
        super.saveOrUpdate(authority, selection, selectionArgs);
    }

    /**
     * `toCommonValues` adds `uid`, `userName`, `delFlag` and numeric timestamps, and
     * `readAuthority` reads them back with `readCommonFields`; the two must list the same columns.
     */
    public ContentValues toValues(Authority authority) {
        ContentValues values = toCommonValues(authority);
        values.put("authorityId", authority.getAuthorityId());
        values.put("userId", authority.getUserId());
        values.put("authorityLever", authority.getAuthorityLever());
        values.put("authorityType", authority.getAuthorityType());
        values.put("roomNo", authority.getRoomNo());
        return values;
    }

    public Authority readAuthority(Cursor cursor) {
        Authority authority = new Authority();
        readCommonFields(cursor, authority);
        int columnIndex;
        String value;
        int i;
        columnIndex = cursor.getColumnIndex("authorityId");
        value = cursor.getString(columnIndex);
        authority.setAuthorityId(value);
        columnIndex = cursor.getColumnIndex("userId");
        value = cursor.getString(columnIndex);
        authority.setUserId(value);
        columnIndex = cursor.getColumnIndex("authorityLever");
        i = cursor.getInt(columnIndex);
        authority.setAuthorityLever(i);
        columnIndex = cursor.getColumnIndex("authorityType");
        i = cursor.getInt(columnIndex);
        authority.setAuthorityType(i);
        columnIndex = cursor.getColumnIndex("roomNo");
        value = cursor.getString(columnIndex);
        authority.setRoomNo(value);
        return authority;
    }
}
