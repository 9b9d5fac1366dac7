/*
 * Maps family invitation records between FamilyInvite objects and the familyInvite table, through
 * one shared instance. The generic BaseDao hooks toContentValues, fromCursor and saveEntity each
 * cast their argument to FamilyInvite and pass it to the typed methods here, so any other BaseBo
 * subtype fails with a ClassCastException. Saving inserts or updates the row keyed on
 * familyInviteId.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.FamilyInvite;

/**
 * 家庭邀请信息
 */
public class FamilyInviteDao extends BaseDao {
    /**
     * Created eagerly at class load; the private constructor keeps every caller on this instance
     * and its table name.
     */
    private static FamilyInviteDao instance = new FamilyInviteDao();

    public static FamilyInviteDao getInstance() {
        return instance;
    }

    private FamilyInviteDao() {
        tableName = "familyInvite";
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toValues((FamilyInvite) baseBo);
    }


    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toFamilyInvite(cursor);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        saveInvite((FamilyInvite) baseBo);
    }

    /**
     * Keyed on familyInviteId, so saving an invite whose id is already stored updates that row
     * instead of adding a second one.
     */
    public void saveInvite(FamilyInvite familyInvite) {
        super.saveOrUpdate(familyInvite, String.format("%s=? ", "familyInviteId"),
                new String[]{familyInvite.getFamilyInviteId()});
    }

    /**
     * These column names must match the ones read in toFamilyInvite, or a saved invite reloads
     * with missing fields.
     */
    public ContentValues toValues(FamilyInvite familyInvite) {
        ContentValues values = toCommonValues(familyInvite);
        values.put("familyInviteId", familyInvite.getFamilyInviteId());
        values.put("familyId", familyInvite.getFamilyId());
        values.put("sendUserId", familyInvite.getSendUserId());
        values.put("receiveUserId", familyInvite.getReceiveUserId());
        values.put("status", familyInvite.getStatus());
        return values;
    }


    public FamilyInvite toFamilyInvite(Cursor cursor) {
        FamilyInvite familyInvite = new FamilyInvite();
        readCommonFields(cursor, familyInvite);
        familyInvite.setFamilyInviteId(cursor.getString(cursor.getColumnIndex("familyInviteId")));
        familyInvite.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        familyInvite.setSendUserId(cursor.getString(cursor.getColumnIndex("sendUserId")));
        familyInvite.setReceiveUserId(cursor.getString(cursor.getColumnIndex("receiveUserId")));
        familyInvite.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        return familyInvite;
    }

}
