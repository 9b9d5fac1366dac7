/*
 * Maps rows of the kkIr table to KKIr objects and back, and offers lookups, updates and deletes
 * keyed by kkIrId, deviceId, rid or bindDeviceId. One instance is created eagerly and handed out
 * by getInstance. The base class drives generic work through fromCursor, toContentValues and
 * saveEntity, which route to toIr, kkIrToValues and deleteIr, so toIr and kkIrToValues must use
 * the same column names. updateName and clearPluse read the full row with queryOne, change fields
 * on the object, then write every column back with update2 under the same kkIrId selection.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.KKIr;

import java.util.List;

public class IrDao extends BaseDao {

    private IrDao() {
        // Every query, update and delete this class passes to the base helpers names no table, so
        // this inherited field is what points them at kkIr.
        tableName = "kkIr";
    }

    /**
     * The constructor is private, so this eagerly built object is the only instance.
     */
    private static IrDao instance = new IrDao();

    public static IrDao getInstance() {
        return instance;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toIr(cursor);
    }

    @Override
    public void saveEntity(BaseBo entity) {
        // The entity is cast to KKIr and handed to deleteIr, which passes it to the base replace2;
        // any other BaseBo type fails with a ClassCastException.
        deleteIr((KKIr) entity);
    }

    @Override
    public ContentValues toContentValues(BaseBo entity) {
        return kkIrToValues((KKIr) entity);
    }

    /**
     * Read-modify-write: when no row has this kkIrId nothing is written; otherwise both fName and
     * fKey take the new name and all columns are rewritten.
     */
    public void updateName(String kkIrId, String name) {
        String selection = String.format("%s=?", "kkIrId");
        String[] selectionArgs = {kkIrId};
        KKIr kkIr = (KKIr) super.queryOne(selection, selectionArgs);
        if (kkIr != null) {
            kkIr.setfName(name);
            kkIr.setfKey(name);
            super.update2(kkIrToValues(kkIr), selection, selectionArgs);
        }
    }

    public List<KKIr> listByRidAndDeviceId(int rid, String deviceId) {
        // The ORDER BY is placed inside the selection text after the WHERE condition; rows sort by
        // sequence, and rows with equal sequence sort by createTime. rid is bound as its decimal
        // string.
        String selection = String.format("%s=? and %s=? order by %s asc, %s asc", "rid", "deviceId", "sequence", "createTime");
        String[] selectionArgs = {rid + "", deviceId};
        return super.queryList(selection, selectionArgs);
    }

    public List<KKIr> listByDeviceId(String deviceId) {
        String selection = String.format("%s=? order by %s asc, %s asc", "deviceId", "sequence", "createTime");
        String[] selectionArgs = {deviceId};
        return super.queryList(selection, selectionArgs);
    }

    public boolean hasPluse(String deviceId) {
        // length(pluse) > 0 rejects both empty strings and NULL, since length(NULL) is NULL and
        // the comparison is then not true; the ORDER BY does not change whether a row exists.
        String selection = String.format("%s=? and length(%s) > 0 order by %s asc", "deviceId", "pluse", "createTime");
        String[] selectionArgs = {deviceId};
        return super.exists(selection, selectionArgs);
    }

    public void deleteByKkIrId(String kkIrId) {
        String whereClause = String.format("%s=? ", "kkIrId");
        String[] whereArgs = {kkIrId};
        super.deleteWhere(whereClause, whereArgs);
    }

    public void clearPluse(String kkIrId) {
        String selection = String.format("%s=?", "kkIrId");
        String[] selectionArgs = {kkIrId};
        KKIr kkIr = (KKIr) super.queryOne(selection, selectionArgs);
        if (kkIr != null) {
            // Nulling the field and rewriting every column stores NULL in pluse while the other
            // columns get back the values just read.
            kkIr.setPluse(null);
            super.update2(kkIrToValues(kkIr), selection, selectionArgs);
        }
    }

    public void deleteByBindDeviceId(String bindDeviceId) {
        String clause = String.format("%s=? ", "bindDeviceId");
        String[] arr = {bindDeviceId};
        super.deleteWhere(clause, arr);
    }

    public void updateSequence(String kkIrId, String position) {
        String selection = String.format("%s= ?", "kkIrId");
        String[] selectionArg = {kkIrId};
        // Only the sequence column is written; position goes in as the given string.
        ContentValues values = new ContentValues();
        values.put("sequence", position);
        super.update2(values, selection, selectionArg);
    }

    /**
     * Picks the device's row with keyType 1 and fid 1, then copies freq and pluse from its bound
     * row onto the returned object only; nothing is written back. Returns null when no row
     * matches, and the row unchanged when no bound row exists.
     */
    public KKIr findByDeviceId(String deviceId) {
        String selection = String.format("%s=? and %s=? and %s=? ", "deviceId", "keyType", "fid");
        String[] selectionArgs = {deviceId, "1", "1"};
        KKIr kkIr = (KKIr) queryOne(selection, selectionArgs);
        if (kkIr != null) {
            KKIr bindKKIr = findBindIr(kkIr);
            if (bindKKIr != null) {
                kkIr.setFreq(bindKKIr.getFreq());
                kkIr.setPluse(bindKKIr.getPluse());
            }
        }
        return kkIr;
    }


    public KKIr findBindIr(KKIr kkIr) {
        String selection = String.format("%s=? and %s=? and %s=? ", "deviceId", "keyType", "fid");
        // The bound row is the one whose deviceId equals this record's bindDeviceId, with keyType
        // 0 and fid 1.
        String[] selectionArgs = {kkIr.getBindDeviceId(), "0", "1"};
        return (KKIr) super.queryOne(selection, selectionArgs);
    }

    public void deleteIr(KKIr kkIr) {
        super.replace2(kkIr);
    }

    public ContentValues kkIrToValues(KKIr kkIr) {
        // Starts from the base class's common values and adds this table's columns; the keys must
        // match the names toIr reads.
        ContentValues values = toCommonValues(kkIr);
        values.put("rid", kkIr.getRid());
        values.put("kkIrId", kkIr.getKkIrId());
        values.put("fid", kkIr.getFid());
        values.put("fKey", kkIr.getfKey());
        values.put("freq", kkIr.getFreq());
        values.put("fName", kkIr.getfName());
        values.put("format", kkIr.getFormat());
        values.put("pluse", kkIr.getPluse());
        values.put("scode", kkIr.getScode());
        values.put("dcode", kkIr.getDcode());
        values.put("keyType", kkIr.getKeyType());
        values.put("bindDeviceId", kkIr.getBindDeviceId());
        values.put("deviceId", kkIr.getDeviceId());
        values.put("sequence", kkIr.getSequence());
        return values;
    }

    public KKIr toIr(Cursor cursor) {
        KKIr kkIr = new KKIr();
        // Inherited fields are filled first, then the table-specific columns below.
        readCommonFields(cursor, kkIr);
        String kkIrId = cursor.getString(cursor.getColumnIndex("kkIrId"));
        int rid = cursor.getInt(cursor.getColumnIndex("rid"));
        int fid = cursor.getInt(cursor.getColumnIndex("fid"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        String fKey = cursor.getString(cursor.getColumnIndex("fKey"));
        String fName = cursor.getString(cursor.getColumnIndex("fName"));
        int format = cursor.getInt(cursor.getColumnIndex("format"));
        int keyType = cursor.getInt(cursor.getColumnIndex("keyType"));
        String pluse = cursor.getString(cursor.getColumnIndex("pluse"));
        String scode = cursor.getString(cursor.getColumnIndex("scode"));
        String dcode = cursor.getString(cursor.getColumnIndex("dcode"));
        String bindDeviceId = cursor.getString(cursor.getColumnIndex("bindDeviceId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));

        kkIr.setKkIrId(kkIrId);
        kkIr.setRid(rid);
        kkIr.setFid(fid);
        kkIr.setFreq(freq);
        kkIr.setfKey(fKey);
        kkIr.setfName(fName);
        kkIr.setFormat(format);
        kkIr.setKeyType(keyType);
        kkIr.setPluse(pluse);
        kkIr.setScode(scode);
        kkIr.setDcode(dcode);
        kkIr.setBindDeviceId(bindDeviceId);
        kkIr.setDeviceId(deviceId);
        kkIr.setSequence(sequence);
        return kkIr;
    }

}
