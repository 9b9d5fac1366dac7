/*
 * Keeps infrared code records in the standardIr table through one shared instance. buildValues and
 * parseIr map the record id, ir device id, command text and raw ir bytes to columns on top of the
 * common values, and the BaseDao overrides forward to them and to updateIr with a cast.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.StandardIr;

public class StandardIrDao extends BaseDao {
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static StandardIrDao INSTANCE = new StandardIrDao();

    public static StandardIrDao getInstance() {
        return INSTANCE;
    }

    private StandardIrDao() {
        tableName = "standardIr";
    }

    public void updateIr(StandardIr standardIr) {
        // A row matches only when both uid and standardIrId are equal, so the same standardIrId
        // under another uid is a separate row.
        super.saveOrUpdate(standardIr, String.format("%s=? and %s=?", "uid", "standardIrId"),
                new String[]{standardIr.getUid(), standardIr.getStandardIrId()});
    }

    public ContentValues buildValues(StandardIr standardIr) {
        ContentValues values = toCommonValues(standardIr);

        values.put("standardIrId", standardIr.getStandardIrId());
        values.put("irDeviceId", standardIr.getIrDeviceId());
        // The order field is stored in the column named command, and parseIr reads it back from
        // that same name.
        values.put("command", standardIr.getOrder());
        values.put("ir", standardIr.getIr());
        return values;
    }

    public StandardIr parseIr(Cursor cursor) {
        StandardIr standardIr = new StandardIr();
        readCommonFields(cursor, standardIr);
        String standardIrId = cursor.getString(cursor.getColumnIndex("standardIrId"));
        String irDeviceId = cursor.getString(cursor.getColumnIndex("irDeviceId"));
        String order = cursor.getString(cursor.getColumnIndex("command"));
        // The ir code is kept as a blob and returned as a byte array.
        byte[] ir = cursor.getBlob(cursor.getColumnIndex("ir"));
        standardIr.setStandardIrId(standardIrId);
        standardIr.setIrDeviceId(irDeviceId);
        standardIr.setOrder(order);
        standardIr.setIr(ir);
        return standardIr;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseIr(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        // The cast throws ClassCastException for any other BaseBo; toContentValues casts the same
        // way.
        updateIr((StandardIr) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return buildValues((StandardIr) bo);
    }

}
